package com.dorreza.memoryonline;

import android.view.View;
import android.widget.AdapterView;

final class ShowGameItemClickListener implements AdapterView.OnItemClickListener {
    ShowGameItemClickListener(ShowGameActivity gameActivity) {
        this.activity = gameActivity;
    }

    public final void onItemClick(AdapterView adapterView, View view, int i, long l) {
        Player game = (Player)this.activity.gameListView.getItemAtPosition(i);
        // Tapping the entry whose userId equals periodKey or the current totalCount resets
        // totalCount to 0 and refreshes instead of opening anything.
        if (game.userId == this.activity.periodKey || game.userId == this.activity.totalCount) {
            this.activity.totalCount = 0;
            this.activity.refreshGameInfo();
            return;
        }
        // Any other entry is opened by its userId.
        this.activity.loadGameDetail(game.userId);
    }

    final ShowGameActivity activity;
}
