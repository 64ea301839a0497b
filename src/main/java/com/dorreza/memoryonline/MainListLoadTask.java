package com.dorreza.memoryonline;

import com.DraviZo.ProgressTask;
import com.dorreza.memoryonline.messages.ServerApi;

import java.util.ArrayList;

final class MainListLoadTask extends ProgressTask {
    MainListLoadTask(MainActivity mainActivity, int gameType, String playerName) {
        this.activity = mainActivity;
        this.gameType = gameType;
        this.playerName = playerName;
    }

    /**
     * Styles the progress dialog only when visible is set.
     */
    public final void onStart() {
        if (this.visible) {
            UiStyler.applyDialogStyle(this.activity, this.dialog);
        }
    }

    public final int work() {
        // Fills games and filter in the background; nothing reads them until onResult.
        return ServerApi.loadNearbyGames(this.gameType, this.playerName, this.games, this.filter);
    }

    public final void onResult(int result) {
        // Hands the result code, the filled list and the filter's code to the activity on
        // completion.
        MainActivity.onGameListLoaded(this.activity, result, this.games, this.filter.code);
    }

    final MainActivity activity;
    final int gameType;
    final String playerName;

    ArrayList games = new ArrayList();
    StatusInfo filter = new StatusInfo();
}
