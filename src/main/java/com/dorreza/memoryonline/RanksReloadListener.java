/*
 * Switches the ranking order on the ranks screen when tapped, by calling toggleRankOrder.
 */
package com.dorreza.memoryonline;

import android.view.View;

final class RanksReloadListener implements View.OnClickListener {
    RanksReloadListener(RanksActivity ranksActivity) {
        this.activity = ranksActivity;
    }

    public final void onClick(View view) {
        this.activity.toggleRankOrder();
    }

    final RanksActivity activity;
}
