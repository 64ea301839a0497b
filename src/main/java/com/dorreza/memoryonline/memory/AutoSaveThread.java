package com.dorreza.memoryonline.memory;

import com.dorreza.memoryonline.PlayerList;
import com.dorreza.memoryonline.messages.ServerApi;

/**
 * The Class AutoSaveThread.
 */
final class AutoSaveThread extends Thread {

    /**
     * The controller.
     */
    final AutoSaveController controller;

    /**
     * The is paused.
     */
    private volatile boolean isPaused = false;

    /**
     * The rows.
     */
    private int rows = 0;

    /**
     * The cols.
     */
    private int cols = 0;

    /**
     * The time of the last update.
     */
    private long t = 0;

    /**
     * The ret.
     */
    private int ret = 0;

    /**
     * The lock.
     */
    private final Object lock = new Object();

    /**
     * Instantiates a new auto save thread.
     *
     * @param parent
     *            the parent
     */
    AutoSaveThread(AutoSaveController parent) {
        controller = parent;
    }

    /**
     * Pause.
     */
    public final void pause() {
        isPaused = true;
    }

    /**
     * Unpause.
     */
    public final void unpause() {
        isPaused = false;
    }

    /**
     * Sets the size.
     *
     * @param r
     *            the r
     * @param c
     *            the c
     */
    public final void setSize(int r, int c) {
        rows = r;
        cols = c;
    }

    @Override
    public final void run() {
        PlayerList players;
        // Wakes every 50 ms but sends at most once per 1500 ms. t starts at 0, so the first
        // unpaused pass with a nonzero size sends at once.
        while (!this.isInterrupted()) {
            try {
                sleep(50);
                if (isPaused || rows == 0 || cols == 0)
                    continue;
                if (System.currentTimeMillis() - t >= 1500L) {
                    // SCORES
                    final int pairs = controller.game.scorer.getBoardSize();
                    players = new PlayerList();
                    ret = ServerApi.loadWords(rows, cols, pairs, players);
                    // Results are dropped if the thread was interrupted or paused while the
                    // request ran, so a stopped or paused game is not updated.
                    if (ret == 0 && !this.isInterrupted()
                            && !isPaused) {
                        // The first merge passes false; the merge passing true only follows a
                        // fresh loadMessages list.
                        final int oldNum = controller.game.hud.getPlayerCount();
                        final int newNum = players.players.size();
                        controller.game.hud.mergePlayers(players, false);
                        // Reload the list when the player count changed
                        if (oldNum != newNum) {
                            players = new PlayerList();
                            ret = ServerApi.loadMessages(rows, cols, "",
                                    players, null);
                            if (ret == 0 && !this.isInterrupted()
                                    && !isPaused)
                                controller.game.hud
                                        .mergePlayers(players, true);
                        }
                    }
                    // Stamped even when a request failed, so failures retry after 1.5 s rather
                    // than every 50 ms.
                    t = System.currentTimeMillis();
                }
            } catch (InterruptedException e) {
                // An interrupt during sleep ends the thread, and so does any other exception;
                // after that this thread sends nothing more.
                break;
            } catch (Exception e) {
                break;
            }
        }
    }
}
