package com.dorreza.memoryonline;

import com.DraviZo.ProgressTask;
import com.dorreza.memoryonline.messages.ServerApi;

/**
 * Sends a request to abandon a game without updating any view.
 */
final class MainPageTask extends ProgressTask {
    MainPageTask(MainActivity mainActivity, int userId, int gameId) {
        this.activity = mainActivity;
        this.userId = userId;
        this.gameId = gameId;
    }

    /**
     * Runs off the UI thread with the stored user and game ids, and onResult ignores the result code.
     */
    public final int work() {
        return ServerApi.abandonGame(this.userId, this.gameId);
    }

    public final void onResult(int result) {
    }

    final MainActivity activity;
    final int gameId;
    final int userId;
}
