/*
 * Moves the game view back by one date when tapped, by calling shiftDate with -1.
 */
package com.dorreza.memoryonline;

import android.view.View;

final class ShowGamePreviousListener implements View.OnClickListener {
    ShowGamePreviousListener(ShowGameActivity gameActivity) {
        this.activity = gameActivity;
    }

    public final void onClick(View view) {
        this.activity.shiftDate(-1);
    }

    final ShowGameActivity activity;
}
