/*
 * Loads one ranking page for RanksActivity. onStart styles the progress dialog, work fills
 * rankList through ServerApi, and onResult passes the result code and the filled list to
 * handleRanksResponse.
 */
package com.dorreza.memoryonline;

import com.DraviZo.ProgressTask;
import com.dorreza.memoryonline.messages.ServerApi;

final class RanksLoadTask extends ProgressTask {
    RanksLoadTask(RanksActivity ranksActivity, int userId, String lang, int what, int period) {
        this.activity = ranksActivity;
        this.userId = userId;
        this.lang = lang;
        this.what = what;
        this.period = period;
    }

    /**
     * The dialog is styled with the activity's look before the work begins.
     */
    public final void onStart() {
        UiStyler.applyDialogStyle(this.activity, this.dialog);
    }

    public final int work() {
        // Fetches the ranking of kind what (WHAT) for the period (PERIOD) into rankList.
        return ServerApi.loadRanking(this.userId, this.lang, this.what, this.period, this.rankList);
    }

    /**
     * The same Ranking instance filled in work is handed over here.
     */
    public final void onResult(int result) {
        this.activity.handleRanksResponse(result, this.rankList);
    }

    final RanksActivity activity;
    final int period;
    final int what;
    final String lang;
    final int userId;

    Ranking rankList = new Ranking();
}
