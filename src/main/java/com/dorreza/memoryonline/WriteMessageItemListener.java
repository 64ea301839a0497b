/*
 * Item click handler for the lobby's message list: it keeps the lobby activity and turns a tap on
 * the list's final row into the chat dialog.
 */
package com.dorreza.memoryonline;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item click listener for the 'write a message' list item,
 * which opens the chat input dialog.
 */
final class WriteMessageItemListener implements AdapterView.OnItemClickListener {
    final LobbyGameActivity activity;

    WriteMessageItemListener(LobbyGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position,
                            long id) {
        // If the last item is tapped, assume it was the 'write a message' item.

        boolean lastItem = (position == (parent.getCount() - 1));
        // Only the last position opens the dialog; taps on message rows do nothing. This relies on
        // the adapter always drawing 'write a message' as the last row.
        if (lastItem) {
            // With 5 rows, only a tap at position 4 gets here; with one row, position 0 does.
            activity.showChatDialog();
        }
    }
}
