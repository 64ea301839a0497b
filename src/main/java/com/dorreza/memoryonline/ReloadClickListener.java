package com.dorreza.memoryonline;

import android.view.View;

/**
 * Click listener that displays the reload dialog.
 */
final class ReloadClickListener implements View.OnClickListener {
    final MainActivity activity;

    ReloadClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Delegates entirely to the activity, which builds and shows the reload dialog.
        MainActivity.showWelcomeDialog(activity);
    }
}
