package com.dorreza.memoryonline;

import com.DraviZo.BackgroundTask;
import com.dorreza.memoryonline.messages.ServerApi;

import java.util.ArrayList;

final class MainListLoadTask extends BackgroundTask {
    MainListLoadTask(MainActivity mainActivity, int gameType, String playerName) {
        this.activity = mainActivity;
        this.gameType = gameType;
        this.playerName = playerName;
    }

    /**
     * Styles the progress dialog only when showProgress is set.
     */
    public final void beforeRun() {
        if (this.showProgress) {
            UiStyler.applyDialogStyle(this.activity, this.progressDialog);
        }
    }

    public final int runInBackground() {
        // Fills games and filter in the background; nothing reads them until afterRun.
        return ServerApi.loadNearbyGames(this.gameType, this.playerName, this.games, this.filter);
    }

    public final void afterRun(int result) {
        // Hands the result code, the filled list and the filter's code to the activity on
        // completion.
        MainActivity.access$200(this.activity, result, this.games, this.filter.code);
    }

    final MainActivity activity;
    final int gameType;
    final String playerName;

    ArrayList games = new ArrayList();
    StatusInfo filter = new StatusInfo();
}
