/*
 * Moves the ranking forward by one period when tapped, by calling shiftPeriod with 1.
 */
package com.dorreza.memoryonline;

import android.view.View;

final class RanksNextPageListener implements View.OnClickListener {
    RanksNextPageListener(RanksActivity ranksActivity) {
        this.activity = ranksActivity;
    }

    public final void onClick(View view) {
        this.activity.shiftPeriod(1);
    }

    final RanksActivity activity;
}
