package com.dorreza.memoryonline;

import com.DraviZo.ProgressTask;
import com.dorreza.memoryonline.messages.ServerApi;

/**
 * Loads one page of a ranking in the background and hands it to RanksActivity.
 */
final class RanksLoadTask extends ProgressTask {
    RanksLoadTask(RanksActivity ranksActivity, int rankingType, String userName, int offset, int count) {
        this.activity = ranksActivity;
        this.rankingType = rankingType;
        this.userName = userName;
        this.offset = offset;
        this.count = count;
    }

    public final void onStart() {
        UiStyler.applyDialogStyle(this.activity, this.dialog);
    }

    public final int work() {
        // Fetches count entries starting at offset for this ranking type and user into rankList.
        return ServerApi.loadRanking(this.rankingType, this.userName, this.offset, this.count, this.rankList);
    }

    public final void onResult(int result) {
        // rankList reaches the activity only after the fetch has finished.
        this.activity.handleRanksResponse(result, this.rankList);
    }

    final RanksActivity activity;
    final int count;
    final int offset;
    final String userName;
    final int rankingType;

    MatchState rankList = new MatchState();
}
