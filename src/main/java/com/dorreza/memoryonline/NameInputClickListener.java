package com.dorreza.memoryonline;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Click listener for the input box dialog.
 */
final class NameInputClickListener implements DialogInterface.OnClickListener {
    final LobbyGameActivity activity;
    final EditText text;

    NameInputClickListener(LobbyGameActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        // Whitespace-only input trims to empty and is ignored without feedback.
        String name = text.getText().toString().trim();
        if (name != null && name.length() > 0) {
            activity.addLocalChatMessage(name);
        }

        // The ad comes back whether or not a name was accepted.
        if (!activity.adVisible) {
            activity.showAdView();
        }
    }
}
