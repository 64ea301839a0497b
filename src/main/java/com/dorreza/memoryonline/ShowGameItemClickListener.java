package com.dorreza.memoryonline;

import android.view.View;
import android.widget.AdapterView;

final class ShowGameItemClickListener implements AdapterView.OnItemClickListener {
    ShowGameItemClickListener(ShowGameActivity gameActivity) {
        this.activity = gameActivity;
    }

    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        Player player = (Player)this.activity.gameListView.getItemAtPosition(position);
        // Tapping the entry whose userId equals userId or the current detailUserId resets
        // detailUserId to 0 and refreshes instead of opening anything.
        if (player.userId == this.activity.userId || player.userId == this.activity.detailUserId) {
            this.activity.detailUserId = 0;
            this.activity.refreshGameInfo();
            return;
        }
        // Any other entry is opened by its userId.
        this.activity.loadGameDetail(player.userId);
    }

    final ShowGameActivity activity;
}
