/*
 * Preference click handler that sends the user to this app's store listing. It tries the store
 * app's scheme first and the web listing second, then reports the click as handled.
 */
package com.dorreza.memoryonline;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

/**
 * Settings "rate" entry: opens the app's store page, as RateOfferClickListener does for the rate
 * dialog.
 */
final class RateClickListener implements Preference.OnPreferenceClickListener {
    RateClickListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    public final boolean onPreferenceClick(Preference preference) {
        // The package name is read once, so the market URI and the web fallback both name the same
        // listing.
        final String appPackageName = this.activity.getPackageName();
        try {
            // The market: scheme needs a store app; with no handler for it, the web page is opened.
            this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
        // Returning true tells the preference framework that the click is consumed.
        return true;
    }

    final SettingsActivity activity;
}
