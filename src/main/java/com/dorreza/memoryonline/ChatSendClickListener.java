/*
 * Send handler of the chat input dialog: it trims the field's text, passes a non-empty message to
 * the lobby's addLocalChatMessage, and then restores the ad view.
 */
package com.dorreza.memoryonline;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Click listener for the Send button of the chat input dialog.
 */
final class ChatSendClickListener implements DialogInterface.OnClickListener {
    final LobbyGameActivity activity;
    /**
     * The dialog's input field, read only when Send is pressed.
     */
    final EditText text;

    ChatSendClickListener(LobbyGameActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        // Whitespace-only input trims to empty and is ignored without feedback.
        String message = text.getText().toString().trim();
        if (message != null && message.length() > 0) {
            // Only the trimmed text is passed, so leading and trailing spaces never reach the
            // chat.
            activity.addLocalChatMessage(message);
        }

        // The ad comes back whether or not a message was accepted.
        if (!activity.adVisible) {
            activity.showAdView();
        }
    }
}
