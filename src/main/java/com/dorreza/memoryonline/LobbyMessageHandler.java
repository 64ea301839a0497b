package com.dorreza.memoryonline;

import android.os.Handler;
import android.os.Message;

/**
 * Message handler for the lobby game activity, in charge of triggering
 * UI refreshes to update the screen.
 */
final class LobbyMessageHandler implements Handler.Callback {
    final LobbyGameActivity activity;

    LobbyMessageHandler(LobbyGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // Message 1 asks for a refresh of the views
        if (msg.what == 1) {
            // PollThread sends code 1 after new data; the refresh runs on this handler's looper
            // thread.
            activity.refreshViews();
        }
        else {
            // Returning false lets the Handler process any other message code itself.
            return false;
        }
        return true;
    }
}
