package com.dorreza.memoryonline;

/**
 * Task that triggers the refresh of the main menu list.
 */
final class MainRefreshTask implements Runnable {
    final MainActivity activity;

    MainRefreshTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Runnable form lets onRefreshTimer be posted or scheduled.
        MainActivity.onRefreshTimer(activity);
    }
}
