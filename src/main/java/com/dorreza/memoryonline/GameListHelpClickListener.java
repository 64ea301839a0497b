/*
 * Click handler on the game list that opens the shared help dialog through AppGlobal, with the
 * GameListActivity as its window context.
 */
package com.dorreza.memoryonline;

import android.view.View;

/**
 * Opens the help dialog over the game list.
 */
final class GameListHelpClickListener implements View.OnClickListener {
	final GameListActivity activity;
	GameListHelpClickListener(GameListActivity pActivity) {
		this.activity = pActivity;
	}

	@Override
	public final void onClick(View v) {
		activity.getApplicationContext();
		AppGlobal.showHelpDialog(this.activity);
	}
}
