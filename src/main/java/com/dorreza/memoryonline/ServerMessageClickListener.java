/*
 * Click handler that holds only the main activity it was built with; each click passes that
 * activity to MainActivity.showWelcomeDialog.
 */
package com.dorreza.memoryonline;

import android.view.View;

/**
 * Click listener on the server message line: shows the welcome dialog with the message.
 */
final class ServerMessageClickListener implements View.OnClickListener {
    final MainActivity activity;

    ServerMessageClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Delegates entirely to the activity, which builds and shows the welcome dialog.
        MainActivity.showWelcomeDialog(activity);
    }
}
