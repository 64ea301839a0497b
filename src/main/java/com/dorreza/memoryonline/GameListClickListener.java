/*
 * Opens the game list screen when the view it is attached to is clicked.
 */
package com.dorreza.memoryonline;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

/**
 * Click listener that displays the game list activity.
 */
final class GameListClickListener implements View.OnClickListener {
    final MainActivity activity;
    final Button button;

    GameListClickListener(MainActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(activity, GameListActivity.class);
        // Using the button's view id as the request code lets the activity tell which button
        // opened the screen when the result comes back.
        activity.startActivityForResult(intent, button.getId());
    }
}
