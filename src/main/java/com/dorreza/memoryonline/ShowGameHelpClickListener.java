/*
 * Click handler that keeps the game results activity it was built with and, on each click, opens
 * the app's help dialog over that activity.
 */
package com.dorreza.memoryonline;

import android.view.View;

final class ShowGameHelpClickListener implements View.OnClickListener {
    ShowGameHelpClickListener(ShowGameActivity gameActivity) {
        this.activity = gameActivity;
    }

    public final void onClick(View view) {
        ShowGameActivity gameActivity = this.activity;
        gameActivity.getApplicationContext();
        // Shows the help dialog, using the activity itself as the dialog's context.
        AppGlobal.showHelpDialog(gameActivity);
    }

    final ShowGameActivity activity;
}
