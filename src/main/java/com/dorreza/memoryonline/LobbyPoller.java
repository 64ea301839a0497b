package com.dorreza.memoryonline;

/**
 * Helper class that controls a thread that triggers game lobby data
 * refreshes at regular intervals.
 */
public final class LobbyPoller {

    final LobbyGameActivity activity;
    private PollThread poller;

    /**
     * Default constructor.
     * @param parent Parent lobby activity.
     */
    public LobbyPoller(LobbyGameActivity parent) {
        activity = parent;
        // The thread is created once. Thread.start throws IllegalThreadStateException on a second
        // call, so polling cannot restart after stopPolling.
        poller = new PollThread(this);
    }

    /**
     * Starts the polling thread.
     */
    public final void startPolling(int userId, int gameId) {
        poller.setParams(userId, gameId);
        poller.start();
    }

    /**
     * Pauses and interrupts the polling thread.
     */
    public final void stopPolling() {
        poller.pause();
        // Pausing first means a response that arrives before the interrupt takes effect is
        // discarded, not applied.
        poller.interrupt();
    }

    /**
     * Pauses the polling.
     */
    public final void pausePolling() {
        poller.pause();
    }

    /**
     * Resumes the polling.
     */
    public final void resumePolling() {
        poller.unpause();
    }
}
