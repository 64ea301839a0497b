/*
 * Closes SettingsActivity when its preference is clicked, and returns true so the click counts as
 * handled and no default action follows.
 */
package com.dorreza.memoryonline;

import android.preference.Preference;

final class SettingsCloseClickListener implements Preference.OnPreferenceClickListener {
    SettingsCloseClickListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    public final boolean onPreferenceClick(Preference preference) {
        this.activity.finish();
        return true;
    }

    final SettingsActivity activity;
}
