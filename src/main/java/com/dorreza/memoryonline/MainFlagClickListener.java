/*
 * Flag click on the main screen, forwarded to LanguageDialog.show together with the MainActivity
 * given at construction.
 */
package com.dorreza.memoryonline;

import android.view.View;

final class MainFlagClickListener implements View.OnClickListener {
    MainFlagClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public final void onClick(View view) {
        // Shows the language dialog from this activity, passing null as the first argument.
        LanguageDialog.show(
                null,
                this.activity);
    }

    final MainActivity activity;
}
