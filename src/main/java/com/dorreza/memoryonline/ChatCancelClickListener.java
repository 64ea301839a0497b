/*
 * Cancel handler of the chat input dialog: it sends nothing and only restores the lobby's ad view.
 */
package com.dorreza.memoryonline;

import android.content.DialogInterface;

/**
 * Cancel button of the chat input dialog: shows the ad view if it is not visible.
 */
final class ChatCancelClickListener implements DialogInterface.OnClickListener {
    final LobbyGameActivity activity;

    ChatCancelClickListener(LobbyGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // The ad is shown again only when it is hidden, so showAdView is not called repeatedly.
        if (!activity.adVisible) {
            activity.showAdView();
        }
    }
}
