package com.dorreza.memoryonline.memory;

/**
 * The Class AutoSaveController.
 */
public final class AutoSaveController {

    /**
     * The thread.
     */
    private AutoSaveThread thread;

    /**
     * The game.
     */
    final MemoryGameController game;

    /**
     * Instantiates a new auto save controller.
     *
     * @param game
     *            the game
     */
    public AutoSaveController(MemoryGameController game) {
        this.game = game;
        // One thread per controller. As a Thread it can be started only once, so start must not be
        // called twice.
        thread = new AutoSaveThread(this);
    }

    /**
     * Start.
     *
     * @param userId
     *            the user id
     * @param gameId
     *            the game id
     */
    public final void start(int userId, int gameId) {
        // The ids must be set before start; the thread sends nothing while userId or gameId is 0.
        thread.setIds(userId, gameId);
        thread.start();
    }

    /**
     * Stop.
     */
    public final void stop() {
        // Pausing first makes a request already in flight discard its results; the interrupt then
        // ends the loop for good.
        thread.pause();
        thread.interrupt();
    }

    /**
     * Pause.
     */
    public final void pause() {
        thread.pause();
    }

    /**
     * Resume.
     */
    public final void resume() {
        thread.unpause();
    }
}
