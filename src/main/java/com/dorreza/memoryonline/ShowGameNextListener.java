package com.dorreza.memoryonline;

import android.view.View;

final class ShowGameNextListener implements View.OnClickListener {
    ShowGameNextListener(ShowGameActivity gameActivity) {
        this.activity = gameActivity;
    }

    public final void onClick(View view) {
        // 1 steps forward one; ShowGamePreviousListener passes -1.
        ShowGameActivity.access$300(this.activity, 1);
    }

    final ShowGameActivity activity;
}
