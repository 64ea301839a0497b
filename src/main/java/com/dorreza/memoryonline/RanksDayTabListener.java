/*
 * Click handler for a ranking period tab that keeps the ranks activity it was built with and, on
 * each click, switches it to rank mode 4.
 */
package com.dorreza.memoryonline;

import android.view.View;

final class RanksDayTabListener implements View.OnClickListener {
    RanksDayTabListener(RanksActivity ranksActivity) {
        this.activity = ranksActivity;
    }

    public final void onClick(View view) {
        // Selects tab 4; the four tab listeners pass 1 to 4.
        this.activity.setRankMode(4);
    }

    final RanksActivity activity;
}
