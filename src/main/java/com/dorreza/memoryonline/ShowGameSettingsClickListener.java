/*
 * Opens SettingsActivity from the game view screen through an explicit intent, leaving
 * ShowGameActivity on the back stack beneath it.
 */
package com.dorreza.memoryonline;

import android.content.Intent;
import android.view.View;

final class ShowGameSettingsClickListener implements View.OnClickListener {
    ShowGameSettingsClickListener(ShowGameActivity gameActivity) {
        this.activity = gameActivity;
    }

    public final void onClick(View view) {
        Intent intent = new Intent(this.activity, SettingsActivity.class);
        this.activity.startActivity(intent);
    }

    final ShowGameActivity activity;
}
