/*
 * Click handler for a help button: it holds the main activity it was built with and, on each
 * click, opens the app's help dialog over that activity.
 */
package com.dorreza.memoryonline;

import android.view.View;

final class MainHelpClickListener implements View.OnClickListener {
    MainHelpClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        mainActivity.getApplicationContext();
        // Shows the help dialog, using the activity itself as the dialog's context.
        AppGlobal.showHelpDialog(mainActivity);
    }

    final MainActivity activity;
}
