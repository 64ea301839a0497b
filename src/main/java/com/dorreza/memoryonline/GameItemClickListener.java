/*
 * Turns a tap on a game list row into a new activity, passing the tapped game's code along as an
 * extra.
 */
package com.dorreza.memoryonline;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the results of the clicked game in ShowGameActivity.
 */
final class GameItemClickListener implements AdapterView.OnItemClickListener {
	final GameListActivity activity;
	GameItemClickListener(GameListActivity pActivity) {
		this.activity = pActivity;
	}

	@Override
	public final void onItemClick(AdapterView a, View v, int position, long id) {
		// getItemAtPosition goes through the list's adapter, so this cast holds only while every
		// row is a GameSummary.
		GameSummary item = (GameSummary) activity.listView.getItemAtPosition(position);
		Intent intent = new Intent(activity, ShowGameActivity.class);
		intent.putExtra("gamecode", item.code);
		activity.startActivity(intent);
	}
}
