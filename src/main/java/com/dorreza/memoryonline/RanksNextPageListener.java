package com.dorreza.memoryonline;

import android.view.View;

final class RanksNextPageListener implements View.OnClickListener {
    RanksNextPageListener(RanksActivity ranksActivity) {
        this.activity = ranksActivity;
    }

    public final void onClick(View view) {
        // 1 steps one page forward; RanksPreviousPageListener passes -1.
        RanksActivity.access$200(this.activity, 1);
    }

    final RanksActivity activity;
}
