/*
 * Switches the game view's list to mode 1 when tapped, by calling setListMode with 1.
 */
package com.dorreza.memoryonline;

import android.view.View;

final class ShowGameOption1Listener implements View.OnClickListener {
    ShowGameOption1Listener(ShowGameActivity gameActivity) {
        this.activity = gameActivity;
    }

    public final void onClick(View view) {
        this.activity.setListMode(1);
    }

    final ShowGameActivity activity;
}
