/*
 * Runs a game check against the server as a progress task for the lobby screen. onStart styles the
 * progress dialog, and work makes the blocking server call with the stored ids, board, context and
 * bitmaps. onResult hands the returned code back to the lobby activity.
 */
package com.dorreza.memoryonline;

import android.content.Context;

import com.DraviZo.ProgressTask;
import com.dorreza.memoryonline.memory.MemoryGame;
import com.dorreza.memoryonline.memory.ThemeBitmaps;
import com.dorreza.memoryonline.messages.ServerApi;

/**
 * Task that sends a game request to the server.
 */
final class LobbyGameTask extends ProgressTask {

    final LobbyGameActivity activity;
    final int userId;
    final int gameId;
    MemoryGame game;
    Context context;
    ThemeBitmaps tileBitmaps;

    LobbyGameTask(LobbyGameActivity parentActivity,
            int playerId,
            int roomId,
            MemoryGame board,
            Context appContext,
            ThemeBitmaps bitmaps) {

        activity = parentActivity;
        userId = playerId;
        gameId = roomId;
        game = board;
        context = appContext;
        tileBitmaps = bitmaps;
    }

    @Override
    public final void onStart() {
        // Restyles the inherited progress dialog with the app typefaces and white text on blue.
        UiStyler.applyDialogStyle(activity, dialog);
    }

    @Override
    public final int work() {

        return ServerApi.checkGame(userId, gameId,
                game, context, tileBitmaps);
    }

    @Override
    public final void onResult(int serverCode) {
        // The activity decides what the server code means; this task passes it on unread.
        activity.onGameLoadResult(serverCode);
    }
}
