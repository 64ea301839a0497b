package com.dorreza.memoryonline;

import android.view.View;

final class RanksTab1Listener implements View.OnClickListener {
    RanksTab1Listener(RanksActivity ranksActivity) {
        this.activity = ranksActivity;
    }

    public final void onClick(View view) {
        // Selects tab 1; the four tab listeners pass 1 to 4.
        this.activity.setRankMode(1);
    }

    final RanksActivity activity;
}
