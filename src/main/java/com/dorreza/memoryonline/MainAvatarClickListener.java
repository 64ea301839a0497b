/*
 * Avatar click on the main screen, forwarded to UserEditLauncher.openUserEdit together with the
 * MainActivity given at construction.
 */
package com.dorreza.memoryonline;

import android.view.View;

final class MainAvatarClickListener implements View.OnClickListener {
    MainAvatarClickListener(MainActivity mainActivity) {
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
