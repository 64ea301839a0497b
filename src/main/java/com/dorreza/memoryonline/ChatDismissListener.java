/*
 * Runs on every dismissal of the chat input dialog, including right after its Send or Cancel
 * click, so showAdView is reached only while the activity reports the ad as hidden.
 */
package com.dorreza.memoryonline;

import android.content.DialogInterface;

/**
 * Dismiss listener of the chat input dialog: shows the ad view if it is not visible.
 */
final class ChatDismissListener implements DialogInterface.OnDismissListener {
    final LobbyGameActivity activity;

    ChatDismissListener(LobbyGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {

        // Also restores the ad when the dialog closes by back press or outside touch, not only by
        // button.
        if (!activity.adVisible) {
            activity.showAdView();
        }
    }
}
