/*
 * Switches the game view's list to mode 2 when tapped, by calling setListMode with 2.
 */
package com.dorreza.memoryonline;

import android.view.View;

final class ShowGameOption2Listener implements View.OnClickListener {
    ShowGameOption2Listener(ShowGameActivity gameActivity) {
        this.activity = gameActivity;
    }

    public final void onClick(View view) {
        this.activity.setListMode(2);
    }

    final ShowGameActivity activity;
}
