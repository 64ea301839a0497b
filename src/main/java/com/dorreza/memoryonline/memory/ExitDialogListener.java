package com.dorreza.memoryonline.memory;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The Class ExitDialogListener.
 */
final class ExitDialogListener implements DialogInterface.OnClickListener {
    /**
     * The game.
     */
    final MemoryGameController game;

    /**
     * Instantiates a new exit dialog listener.
     *
     * @param games
     *            the game
     */
    ExitDialogListener(MemoryGameController games) {
        game = games;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.content.DialogInterface.OnClickListener#onClick(android.content.
     * DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only the positive button finishes the activity; any other button falls through and
        // leaves the game running. game.context must be an Activity, or the cast throws
        // ClassCastException.
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            // YES - exit
            ((Activity) game.context).finish();
            break;
        default:
            break;
        }
    }
}
