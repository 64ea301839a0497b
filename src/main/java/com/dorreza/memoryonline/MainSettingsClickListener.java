/*
 * Opens SettingsActivity from the main screen through an explicit intent, leaving MainActivity on
 * the back stack beneath it.
 */
package com.dorreza.memoryonline;

import android.content.Intent;
import android.view.View;

final class MainSettingsClickListener implements View.OnClickListener {
    MainSettingsClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public final void onClick(View view) {
        Intent intent = new Intent(this.activity, SettingsActivity.class);
        this.activity.startActivity(intent);
    }

    final MainActivity activity;
}
