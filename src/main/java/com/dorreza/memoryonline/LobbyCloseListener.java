/*
 * Close control of the lobby: each click only finishes the LobbyGameActivity given at
 * construction, and nothing is saved here.
 */
package com.dorreza.memoryonline;

import android.view.View;

/**
 * Click listener that finishes the activity.
 */
final class LobbyCloseListener implements View.OnClickListener {
    final LobbyGameActivity activity;

    LobbyCloseListener(LobbyGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Closes the lobby and returns to whatever activity is below it on the back stack.
        activity.finish();
    }
}
