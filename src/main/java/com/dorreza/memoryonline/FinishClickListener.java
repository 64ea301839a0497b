/*
 * Finishes the game list activity when the view it listens to is clicked.
 */
package com.dorreza.memoryonline;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
	final GameListActivity activity;
	FinishClickListener(GameListActivity pActivity) {
		this.activity = pActivity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
