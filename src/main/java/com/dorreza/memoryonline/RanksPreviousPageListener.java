/*
 * Moves the ranking back by one period when tapped, by calling shiftPeriod with -1.
 */
package com.dorreza.memoryonline;

import android.view.View;

final class RanksPreviousPageListener implements View.OnClickListener {
    RanksPreviousPageListener(RanksActivity ranksActivity) {
        this.activity = ranksActivity;
    }

    public final void onClick(View view) {
        this.activity.shiftPeriod(-1);
    }

    final RanksActivity activity;
}
