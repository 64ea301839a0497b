package com.dorreza.memoryonline;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item click listener for the 'load more' list item,
 * which triggers a load of more messages.
 */
final class LoadMoreItemListener implements AdapterView.OnItemClickListener {
    final LobbyGameActivity activity;

    LoadMoreItemListener(LobbyGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position,
                            long id) {
        // If the last item is tapped, assume it was the 'load more' item.

        boolean lastItem = (position == (parent.getCount() - 1));
        // Only the last position triggers a load; taps on message rows do nothing. This relies on
        // the adapter always drawing 'load more' as the last row.
        if (lastItem) {
            activity.showChatDialog();
        }
    }
}
