package com.dorreza.memoryonline;

import android.content.DialogInterface;

/**
 * Dialog click listener that shows the ad view if it is not visible.
 */
final class RetryClickListener implements DialogInterface.OnClickListener {
    final LobbyGameActivity activity;

    RetryClickListener(LobbyGameActivity activity) {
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
