package com.dorreza.memoryonline;

import android.view.View;
import android.widget.AdapterView;

/**
 * Reads the item at the clicked position from the list view.
 */
final class GameItemClickListener implements AdapterView.OnItemClickListener {
	final GameListActivity activity;
	GameItemClickListener(GameListActivity pActivity) {
		this.activity = pActivity;
	}

	@Override
	public final void onItemClick(AdapterView a, View v, int position, long id) {
		activity.listView.getItemAtPosition(position);
	}
}
