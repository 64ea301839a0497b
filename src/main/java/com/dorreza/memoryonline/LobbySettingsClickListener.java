/*
 * Opens settings from the lobby with an explicit intent for SettingsActivity. Nothing is put in
 * the intent and no result is awaited, since startActivity is used rather than
 * startActivityForResult.
 */
package com.dorreza.memoryonline;

import android.content.Intent;
import android.view.View;

/**
 * Click listener that opens the settings activity.
 */
final class LobbySettingsClickListener implements View.OnClickListener {
    final LobbyGameActivity activity;

    LobbySettingsClickListener(LobbyGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The lobby stays on the back stack, so pressing back in settings returns here.
        Intent intent = new Intent(activity, SettingsActivity.class);
        activity.startActivity(intent);
    }
}
