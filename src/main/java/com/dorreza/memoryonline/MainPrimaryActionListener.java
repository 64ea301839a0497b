package com.dorreza.memoryonline;

import android.view.View;

final class MainPrimaryActionListener implements View.OnClickListener {
    MainPrimaryActionListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public final void onClick(View view) {
        // Opens user editing from this activity, passing null as the first argument.
        UserEditLauncher.openUserEdit(
                null,
                this.activity);
    }

    final MainActivity activity;
}
