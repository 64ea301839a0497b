package com.dorreza.memoryonline.memory;

import android.os.Handler;
import android.os.Message;

/**
 * The Class GameMessageHandler.
 */
final class GameMessageHandler implements Handler.Callback {
    /**
     * The game.
     */
    final MemoryGameController game;

    /**
     * Instantiates a new game message handler.
     *
     * @param g
     *            the g
     */
    GameMessageHandler(MemoryGameController g) {
        game = g;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.Handler.Callback#handleMessage(android.os.Message)
     */
    @Override
    public final boolean handleMessage(Message msg) {
        // Only what == 1 is consumed, and it rebuilds the results overlay layout. Returning false
        // for other codes lets the Handler's own handleMessage see them.
        switch (msg.what) {
        case 1: {
            // Lay out the results overlay
            game.resultsView.layout();
            break;
        }
        default:
            return false;
        }
        return true;
    }

}
