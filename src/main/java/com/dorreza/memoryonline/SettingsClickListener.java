/*
 * Opens the settings screen from the game list when the view this listener is attached to is
 * clicked.
 */
package com.dorreza.memoryonline;

import android.content.Intent;
import android.view.View;

final class SettingsClickListener implements View.OnClickListener {
	final GameListActivity activity;
	SettingsClickListener(GameListActivity pActivity) {
		this.activity = pActivity;
	}

	@Override
	public final void onClick(View v) {
		Intent toSettings = new Intent(this.activity, SettingsActivity.class);
		this.activity.startActivity(toSettings);
	}
}
