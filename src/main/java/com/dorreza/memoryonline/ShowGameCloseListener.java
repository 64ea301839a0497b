/*
 * Closes the game view screen when its close view is tapped, by finishing ShowGameActivity.
 */
package com.dorreza.memoryonline;

import android.view.View;

final class ShowGameCloseListener implements View.OnClickListener {
    ShowGameCloseListener(ShowGameActivity gameActivity) {
        this.activity = gameActivity;
    }

    public final void onClick(View view) {
        this.activity.finish();
    }

    final ShowGameActivity activity;
}
