package com.dorreza.memoryonline;

import com.DraviZo.ProgressTask;
import com.dorreza.memoryonline.messages.ServerApi;

/**
 * Sends a request to abandon a game without updating any view.
 */
final class MainPageTask extends ProgressTask {
    MainPageTask(MainActivity mainActivity, int gameId, int gameStatus) {
        this.activity = mainActivity;
        this.gameType = gameId;
        this.gameLevel = gameStatus;
    }

    /**
     * Runs off the UI thread with the stored type and level, and onResult ignores the result code.
     */
    public final int work() {
        return ServerApi.abandonGame(this.gameType, this.gameLevel);
    }

    public final void onResult(int result) {
    }

    final MainActivity activity;
    final int gameLevel;
    final int gameType;
}
