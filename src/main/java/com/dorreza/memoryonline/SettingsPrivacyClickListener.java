/*
 * Preference click handler that keeps the settings activity it was built with and, when clicked,
 * asks MainActivity to show the privacy policy over it.
 */
package com.dorreza.memoryonline;

import android.preference.Preference;

final class SettingsPrivacyClickListener implements Preference.OnPreferenceClickListener {
    SettingsPrivacyClickListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    public final boolean onPreferenceClick(Preference preference) {
        // Shows the privacy policy with true; returning true consumes the click.
        MainActivity.showPrivacyPolicy(this.activity, true);
        return true;
    }

    final SettingsActivity activity;
}
