package com.dorreza.memoryonline;

import android.view.View;

/**
 * Click listener of the Players tab: shows the player list (category 1).
 */
final class ModeOneClickListener implements View.OnClickListener {
    final LobbyGameActivity activity;

    ModeOneClickListener(LobbyGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Same as the mode 2 listener; only the mode argument passed to selectCategory differs.
        activity.selectCategory(1);
    }
}
