package com.dorreza.memoryonline.memory;

import com.DraviZo.ProgressTask;
import com.dorreza.memoryonline.messages.ServerApi;

/**
 * The Class LevelScore.
 */
final class LevelScore extends ProgressTask {
    /**
     * The cols. .
     */
    final int cols;
    /**
     * The rows. .
     */
    final int rows;
    /**
     * The game.
     */
    final MemoryGameController game;

    /**
     * Instantiates a new level score.
     *
     * @param g
     *            the game
     * @param r
     *            the r
     * @param c
     *            the c
     */
    LevelScore(MemoryGameController g, int r, int c) {
        // Size is captured at construction, so the request uses the board in play when the task
        // was created.
        game = g;
        rows = r;
        cols = c;
    }

    @Override
    public final void onResult(int result) {
    }

    /**
     * onResult is empty, so whatever code ends up there is dropped and a failed request stays
     * silent.
     */
    @Override
    public final int work() {
        return ServerApi.abandonGame(rows, cols);
    }
}
