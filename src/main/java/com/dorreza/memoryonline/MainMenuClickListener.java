package com.dorreza.memoryonline;

import android.view.View;

/**
 * Click listener that fires when an item is selected on the main menu.
 */
final class MainMenuClickListener implements View.OnClickListener {
    final MainActivity activity;
    final int index;

    MainMenuClickListener(MainActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        // The index is fixed at construction, so each menu item needs its own listener.
        MainActivity.startGame(activity, index);
    }
}
