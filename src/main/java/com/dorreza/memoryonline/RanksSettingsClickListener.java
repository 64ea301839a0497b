/*
 * Opens SettingsActivity from the ranks screen through an explicit intent, leaving RanksActivity
 * on the back stack beneath it.
 */
package com.dorreza.memoryonline;

import android.content.Intent;
import android.view.View;

final class RanksSettingsClickListener implements View.OnClickListener {
    RanksSettingsClickListener(RanksActivity ranksActivity) {
        this.activity = ranksActivity;
    }

    public final void onClick(View view) {
        Intent intent = new Intent(this.activity, SettingsActivity.class);
        this.activity.startActivity(intent);
    }

    final RanksActivity activity;
}
