/*
 * Handles the restart confirmation dialog by replaying the game held in the activity's game view.
 */
package com.dorreza.memoryonline;

import android.content.DialogInterface;

final class GameRestartConfirmListener implements DialogInterface.OnClickListener {
	final GameActivity activity;
	GameRestartConfirmListener(GameActivity pActivity) {
		this.activity = pActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// BUTTON1 has the same value as BUTTON_POSITIVE, so the positive button is the one that
		// replays.
		switch (which) {
		// Only the first button replays the game. Any other button does nothing here.
		case DialogInterface.BUTTON1:
			this.activity.gameView.game.replay();
			break;
		default:
			break;
		}
	}
}
