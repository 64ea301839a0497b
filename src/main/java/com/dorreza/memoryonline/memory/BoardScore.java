package com.dorreza.memoryonline.memory;

import com.DraviZo.ProgressTask;
import com.dorreza.memoryonline.messages.ServerApi;

/**
 * The Class BoardScore.
 */
final class BoardScore extends ProgressTask {
    /**
     * The game id.
     */
    final int gameId;
    /**
     * The user id.
     */
    final int userId;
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
     * @param userId
     *            the user id
     * @param gameId
     *            the game id
     * @param pairs
     *            the pairs
     */
    BoardScore(MemoryGameController g, int userId, int gameId, int pairs) {
        // The ids and pairs are fixed at construction; later changes to the game do not
        // alter this request.
        game = g;
        this.userId = userId;
        this.gameId = gameId;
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
        return ServerApi.loadWords(userId, gameId, pairs, null);
    }
}
