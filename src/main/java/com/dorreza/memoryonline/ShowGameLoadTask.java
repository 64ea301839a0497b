package com.dorreza.memoryonline;

import com.DraviZo.ProgressTask;
import com.dorreza.memoryonline.messages.ServerApi;

/**
 * Task for ShowGameActivity whose outcome goes back through handleGameResponse together with its settings.
 */
final class ShowGameLoadTask extends ProgressTask {
    ShowGameLoadTask(ShowGameActivity showGameActivity, int userId, String gameCode, boolean detail) {
        this.activity = showGameActivity;
        this.userId = userId;
        this.gameCode = gameCode;
        this.detail = detail;
    }

    public final void onStart() {
        UiStyler.applyDialogStyle(this.activity, this.dialog);
    }

    public final int work() {
        // A detail load asks the games of the tapped player; a summary also the day's ranking (WHAT 14).
        if (this.detail)
            return ServerApi.loadGame(this.userId, this.gameCode, this.game);
        int day;
        try {
            day = Integer.parseInt(this.gameCode.substring(0, 8));
        } catch (RuntimeException e) {
            return 11;
        }
        Ranking ranking = new Ranking();
        int error = ServerApi.loadRanking(this.userId, this.activity.language, 14, day, ranking);
        if (error != 0)
            return error;
        this.game.day = day;
        this.game.code = this.gameCode;
        this.game.finished = true;
        this.game.players = ranking.total;
        this.game.ranking.addAll(ranking.entries);
        for (int i = 0; i < ranking.entries.size(); i++) {
            Player p = (Player) ranking.entries.get(i);
            if (i == 0)
                this.game.best = p.name;
            if (p.userId == this.userId) {
                this.game.userPoints = p.points;
                this.game.userRank = p.rank;
            }
        }
        return ServerApi.loadGame(this.userId, this.gameCode, this.game);
    }

    public final void onResult(int result) {
        // Hands the result, userId, game and detail flag to the activity on completion.
        this.activity.handleGameResponse(result, this.userId, this.game, this.detail);
    }

    final ShowGameActivity activity;
    final int userId;
    final String gameCode;
    final boolean detail;

    GameInfo game = new GameInfo();
}
