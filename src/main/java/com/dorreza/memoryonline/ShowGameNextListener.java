/*
 * Moves the game view forward by one date when tapped, by calling shiftDate with 1.
 */
package com.dorreza.memoryonline;

import android.view.View;

final class ShowGameNextListener implements View.OnClickListener {
    ShowGameNextListener(ShowGameActivity gameActivity) {
        this.activity = gameActivity;
    }

    public final void onClick(View view) {
        this.activity.shiftDate(1);
    }

    final ShowGameActivity activity;
}
