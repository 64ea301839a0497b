package com.dorreza.memoryonline;

import com.DraviZo.ProgressTask;
import com.dorreza.memoryonline.messages.ServerApi;

/**
 * Task for ShowGameActivity whose outcome goes back through handleGameResponse together with its settings.
 */
final class ShowGameLoadTask extends ProgressTask {
    ShowGameLoadTask(ShowGameActivity showGameActivity, int gameId, String gameName, boolean autoAdvance) {
        this.activity = showGameActivity;
        this.gameId = gameId;
        this.title = gameName;
        this.reload = autoAdvance;
    }

    public final void onStart() {
        UiStyler.applyDialogStyle(this.activity, this.dialog);
    }

    public final int work() {
        // A detail load asks the games of the tapped player; a summary also the day's ranking (WHAT 14).
        if (this.reload)
            return ServerApi.loadGame(this.gameId, this.title, this.filter);
        int day;
        try {
            day = Integer.parseInt(this.title.substring(0, 8));
        } catch (RuntimeException e) {
            return 11;
        }
        Ranking m = new Ranking();
        int error = ServerApi.loadRanking(this.gameId, this.activity.gameCodePrefix, 14, day, m);
        if (error != 0)
            return error;
        this.filter.status = day;
        this.filter.name = this.title;
        this.filter.finished = true;
        this.filter.players = m.total;
        this.filter.matchedCards.addAll(m.entries);
        for (int i = 0; i < m.entries.size(); i++) {
            Player p = (Player) m.entries.get(i);
            if (i == 0)
                this.filter.owner = p.name;
            if (p.userId == this.gameId) {
                this.filter.turn = p.points;
                this.filter.timeLimit = p.rank;
            }
        }
        return ServerApi.loadGame(this.gameId, this.title, this.filter);
    }

    public final void onResult(int result) {
        // Hands the result, gameId, filter and reload flag to the activity on completion.
        this.activity.handleGameResponse(result, this.gameId, this.filter, this.reload);
    }

    final ShowGameActivity activity;
    final int gameId;
    final String title;
    final boolean reload;

    GameInfo filter = new GameInfo();
}
