package com.dorreza.memoryonline;

import com.dorreza.memoryonline.messages.ServerApi;

/**
 * Thread that periodically asks the server for game updates
 * and status changes.
 */
final class PollThread extends Thread {

    final LobbyPoller owner;

    /**
     * Volatile because the UI thread writes this flag and the poll thread reads it.
     */
    private volatile boolean paused = false;
    private int userId = 0;
    private int gameId = 0;

    /**
     * Starting at 0 makes the first check due immediately, so the first request goes out after one
     * 50 ms sleep.
     */
    private long lastRequestTime = 0;
    private int resultCode = 0;

    /**
     * Default constructor.
     * @param parent Parent lobby poller.
     */
    PollThread(LobbyPoller parent) {
        owner = parent;
    }

    /**
     * Pauses the poller.
     */
    public final void pause() {
        paused = true;
    }

    /**
     * Resumes the poller.
     */
    public final void unpause() {
        paused = false;
    }

    /**
     * Sets the parameters for any future game requests.
     * @param userId The user's id.
     * @param gameId The room's game id.
     */
    public final void setParams(int userId, int gameId) {
        // The ids are not volatile. They must be set before start(), which makes them visible to
        // the new thread.
        this.userId = userId;
        this.gameId = gameId;
    }

    @Override
    public final void run() {
        try {
            // Check with server if any new message arrived
            while(!isInterrupted()) {
                // Sleep and check if it's time to request updates
                // 50ms of sleep, once a second
                Thread.sleep(50);
                // With 50 ms sleeps and a 1000 ms threshold, requests go out roughly every 1000 to
                // 1050 ms plus request time.
                boolean repoll = (System.currentTimeMillis() -
                        lastRequestTime) >= 1000;

                // A zero user or game id means no game is selected, so no request is sent.
                if (!paused && userId != 0 && gameId != 0
                        && repoll) {
                    // List of players to be filled
                    PlayerList players = new PlayerList();

                    // List of messages to be filled
                    MenuList messages = new MenuList();

                    // Call server to get messages
                    String message = owner.activity.takeChatText();
                    // Any pending chat text is taken and sent along with this poll.
                    resultCode = ServerApi.loadMessages(
                            userId, gameId, message, players, messages);

                    // Update last time of request
                    lastRequestTime = System.currentTimeMillis();

                    // Check result
                    if (resultCode == 0 && !isInterrupted() && !paused) {

                        // Lock data controls to avoid concurrent access
                        synchronized (owner.activity.lock) {

                            // Replace player list
                            owner.activity.gameData.players.copyFrom(players);
                            // playerCount is derived from the copied list so it always matches it.
                            owner.activity.gameData.playerCount =
                                    owner.activity.gameData.players.players.size();

                            // If the game finished, sort player list.
                            if (owner.activity.gameFinished) {
                                // The player list is sorted only once the game has finished.
                                owner.activity.gameData.players.sortPlayers();
                            }

                            // Append list of messages
                            if (messages.entries.size() > 0) {
                                // Messages are appended while the lock is held, so the UI never
                                // sees half-updated lists.
                                owner.activity.updateChat(messages);
                            }
                        }

                        // Ask the UI thread to refresh views
                        owner.activity.uiHandler.sendEmptyMessage(1);
                    }
                }
            }
        }
        catch (InterruptedException e) {
            // An interrupt during sleep ends the thread quietly; this is the normal stop path.
            return;
        }
        catch (Exception e) {
            // Any other failure also ends polling, and the thread is not started again.
            return;
        }
    }
}
