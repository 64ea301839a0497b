/*
 * Background task that tells the server a user has left a game. The user and game ids are fixed
 * when the task is built, work sends the request, and the result is left unhandled.
 */
package com.dorreza.memoryonline.memory;

import com.DraviZo.ProgressTask;
import com.dorreza.memoryonline.messages.ServerApi;

/**
 * The Class AbandonGameTask.
 */
final class AbandonGameTask extends ProgressTask {
    /**
     * The game id.
     */
    final int gameId;
    /**
     * The user id.
     */
    final int userId;
    /**
     * The game.
     */
    final MemoryGameController game;

    /**
     * Instantiates a new abandon game task.
     *
     * @param g
     *            the game
     * @param userId
     *            the user id
     * @param gameId
     *            the game id
     */
    AbandonGameTask(MemoryGameController g, int userId, int gameId) {
        // The ids are captured at construction, so the request uses the game in play when the task
        // was created.
        game = g;
        this.userId = userId;
        this.gameId = gameId;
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
        // The server call's status code is what work returns.
        return ServerApi.abandonGame(userId, gameId);
    }
}
