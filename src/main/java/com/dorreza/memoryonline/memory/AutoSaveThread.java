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
     * The user id.
     */
    private int userId = 0;

    /**
     * The game id.
     */
    private int gameId = 0;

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
     * Sets the ids.
     *
     * @param userId
     *            the user id
     * @param gameId
     *            the game id
     */
    public final void setIds(int userId, int gameId) {
        this.userId = userId;
        this.gameId = gameId;
    }

    @Override
    public final void run() {
        PlayerList players;
        // Wakes every 50 ms but sends at most once per 1500 ms. t starts at 0, so the first
        // unpaused pass with both ids set sends at once.
        while (!this.isInterrupted()) {
            try {
                sleep(50);
                if (isPaused || userId == 0 || gameId == 0)
                    continue;
                if (System.currentTimeMillis() - t >= 1500L) {
                    // SCORES
                    final int pairs = controller.game.scorer.getRevealedPairs();
                    players = new PlayerList();
                    ret = ServerApi.loadWords(userId, gameId, pairs, players);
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
                            ret = ServerApi.loadMessages(userId, gameId, "",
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
