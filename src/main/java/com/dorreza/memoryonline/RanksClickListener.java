/*
 * Opens the ranks screen when the view it is attached to is clicked.
 */
package com.dorreza.memoryonline;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

/**
 * Click listener that displays the ranks activity.
 */
final class RanksClickListener implements View.OnClickListener {
    final MainActivity activity;
    final Button button;

    RanksClickListener(MainActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(activity, RanksActivity.class);
        // Using the button's view id as the request code lets the activity tell which button
        // opened the screen when the result comes back.
        activity.startActivityForResult(intent, button.getId());
    }
}
