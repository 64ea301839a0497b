package com.dorreza.memoryonline;

import android.view.View;

final class RanksAppClickListener implements View.OnClickListener {
    RanksAppClickListener(RanksActivity ranksActivity) {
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
