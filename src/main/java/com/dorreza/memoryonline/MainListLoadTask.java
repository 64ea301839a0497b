package com.dorreza.memoryonline;

import com.DraviZo.ProgressTask;
import com.dorreza.memoryonline.messages.ServerApi;

import java.util.ArrayList;

final class MainListLoadTask extends ProgressTask {
    MainListLoadTask(MainActivity mainActivity, int userId, String lang) {
        this.activity = mainActivity;
        this.userId = userId;
        this.lang = lang;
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
        // Fills games and status in the background; nothing reads them until onResult.
        return ServerApi.loadNearbyGames(this.userId, this.lang, this.games, this.status);
    }

    public final void onResult(int result) {
        // Hands the result code, the filled list and the status code (players online) to the
        // activity on completion.
        MainActivity.onGameListLoaded(this.activity, result, this.games, this.status.code);
    }

    final MainActivity activity;
    final int userId;
    final String lang;

    ArrayList games = new ArrayList();
    StatusInfo status = new StatusInfo();
}
