/*
 * Closes the ranks screen when its close view is tapped, by finishing RanksActivity.
 */
package com.dorreza.memoryonline;

import android.view.View;

final class RanksCloseListener implements View.OnClickListener {
    RanksCloseListener(RanksActivity ranksActivity) {
        this.activity = ranksActivity;
    }

    public final void onClick(View view) {
        this.activity.finish();
    }

    final RanksActivity activity;
}
