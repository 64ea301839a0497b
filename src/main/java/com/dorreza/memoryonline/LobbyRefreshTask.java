package com.dorreza.memoryonline;

/**
 * Task that triggers the refresh of the lobby list.
 */
final class LobbyRefreshTask implements Runnable {
    final LobbyGameActivity activity;

    LobbyRefreshTask(LobbyGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Runnable form lets refreshAndReschedule be posted or scheduled.
        activity.refreshAndReschedule();
    }
}
