/*
 * Lobby counterpart of the game list's help listener: both call the static
 * AppGlobal.showHelpDialog, so the help dialog is built in one place.
 */
package com.dorreza.memoryonline;

import android.view.View;

/**
 * Click listener that shows the help dialog.
 */
final class LobbyHelpClickListener implements View.OnClickListener {
    final LobbyGameActivity activity;

    LobbyHelpClickListener(LobbyGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.getApplicationContext();

        // Opens the help dialog, using the activity as the dialog's window context.
        AppGlobal.showHelpDialog(activity);
    }
}
