package com.dorreza.memoryonline;

import android.view.View;

/**
 * Click listener that shows the game dialog for mode 1.
 */
final class ModeOneClickListener implements View.OnClickListener {
    final LobbyGameActivity activity;

    ModeOneClickListener(LobbyGameActivity aactivity) {
        this.activity = aactivity;
    }

    @Override
    public final void onClick(View view) {
        // Same as the mode 2 listener; only the mode argument passed to selectCategory differs.
        activity.selectCategory(1);
    }
}
