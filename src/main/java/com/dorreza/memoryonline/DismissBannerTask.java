/*
 * Tears down the activity's ad banner by disabling it, hiding it without keeping its layout space,
 * and destroying it.
 */
package com.dorreza.memoryonline;

import android.view.View;

/**
 * Task used to disable and remove an ad.
 */
final class DismissBannerTask implements Runnable {
    final MainActivity activity;

    DismissBannerTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {

        if (activity.adView != null) {
            activity.adView.setEnabled(false);
            activity.adView.setVisibility(View.GONE);
            activity.adView.destroy();
            // Clearing the field makes any later run do nothing, since the null check above then
            // fails.
            activity.adView = null;
        }
    }
}
