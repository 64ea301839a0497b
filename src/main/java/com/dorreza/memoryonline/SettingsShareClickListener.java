/*
 * Preference click handler that keeps the settings activity it was built with and, on each click,
 * asks MainActivity to share the app from that activity.
 */
package com.dorreza.memoryonline;

import android.preference.Preference;

final class SettingsShareClickListener implements Preference.OnPreferenceClickListener {
    SettingsShareClickListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    public final boolean onPreferenceClick(Preference preference) {
        // Shares the app from the settings screen; true marks the click as handled.
        MainActivity.shareApp(this.activity);
        return true;
    }

    final SettingsActivity activity;
}
