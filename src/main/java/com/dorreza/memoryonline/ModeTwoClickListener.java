package com.dorreza.memoryonline;

import android.view.View;

/**
 * Click listener of the Chat tab: shows the chat (category 2).
 */
final class ModeTwoClickListener implements View.OnClickListener {
    final LobbyGameActivity activity;

    ModeTwoClickListener(LobbyGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Same as the mode 1 listener; only the mode argument passed to selectCategory differs.
        activity.selectCategory(2);
    }
}
