package com.dorreza.memoryonline.memory;

import com.DraviZo.ProgressTask;
import com.dorreza.memoryonline.messages.ServerApi;

/**
 * The Class BoardScore.
 */
final class BoardScore extends ProgressTask {
    /**
     * The cols. .
     */
    final int cols;
    /**
     * The rows. .
     */
    final int rows;
    /**
     * The pairs.
     */
    final int pairs;
    /**
     * The game.
     */
    final MemoryGameController game;

    /**
     * Instantiates a new board score.
     *
     * @param g
     *            the game
     * @param r
     *            the r
     * @param c
     *            the c
     * @param pairs
     *            the pairs
     */
    BoardScore(MemoryGameController g, int r, int c, int pairs) {
        // Rows, columns and pairs are fixed at construction; later changes to the game do not
        // alter this request.
        game = g;
        rows = r;
        cols = c;
        this.pairs = pairs;
    }

    @Override
    public final void onResult(int result) {
    }

    /**
     * A null list is passed here, while AutoSaveThread supplies a PlayerList and merges it
     * afterwards. onResult is empty, so the result is dropped.
     */
    @Override
    public final int work() {
        return ServerApi.loadWords(rows, cols, pairs, null);
    }
}
