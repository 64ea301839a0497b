/*
 * Click handler that keeps the ranks activity it was built with and, on each click, opens the
 * app's help dialog over that activity.
 */
package com.dorreza.memoryonline;

import android.view.View;

final class RanksHelpClickListener implements View.OnClickListener {
    RanksHelpClickListener(RanksActivity ranksActivity) {
        this.activity = ranksActivity;
    }

    public final void onClick(View view) {
        RanksActivity ranksActivity = this.activity;
        ranksActivity.getApplicationContext();
        // Shows the help dialog, using the activity itself as the dialog's context.
        AppGlobal.showHelpDialog(ranksActivity);
    }

    final RanksActivity activity;
}
