package com.dorreza.memoryonline;

import com.DraviZo.BackgroundTask;

/**
 * Task for ShowGameActivity whose outcome goes back through access$200 together with its settings.
 */
final class ShowGameLoadTask extends BackgroundTask {
    ShowGameLoadTask(ShowGameActivity showGameActivity, int gameId, String gameName, boolean autoAdvance) {
        this.activity = showGameActivity;
        this.gameId = gameId;
        this.title = gameName;
        this.reload = autoAdvance;
    }

    public final void beforeRun() {
        UiStyler.applyDialogStyle(this.activity, this.progressDialog);
    }

    public final int runInBackground() {
        return 0;
    }

    public final void afterRun(int result) {
        // Hands the result, gameId, filter and reload flag to the activity on completion.
        ShowGameActivity.access$200(this.activity, result, this.gameId, this.filter, this.reload);
    }

    final ShowGameActivity activity;
    final int gameId;
    final String title;
    final boolean reload;

    GameInfo filter = new GameInfo();
}
