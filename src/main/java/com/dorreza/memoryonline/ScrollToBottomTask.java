package com.dorreza.memoryonline;

/**
 * Task that scrolls to the bottom of the chat list.
 */
final class ScrollToBottomTask implements Runnable {
    final LobbyGameActivity activity;

    ScrollToBottomTask(LobbyGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Selects the last index, count minus one: with 5 rows it selects position 4. This touches
        // views, so it must run on the UI thread.
        activity.listView.setSelection(
                activity.chatAdapter.getCount() - 1);
    }
}
