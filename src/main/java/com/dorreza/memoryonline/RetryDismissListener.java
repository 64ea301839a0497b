package com.dorreza.memoryonline;

import android.content.DialogInterface;

/**
 * Dismiss listener that shows the ad view if it is not visible.
 */
final class RetryDismissListener implements DialogInterface.OnDismissListener {
    final LobbyGameActivity activity;

    RetryDismissListener(LobbyGameActivity activity) {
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
