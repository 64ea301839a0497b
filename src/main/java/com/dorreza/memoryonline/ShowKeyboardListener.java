/*
 * Pops up the soft keyboard for an edit text once the dialog holding it is displayed.
 */
package com.dorreza.memoryonline;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Show listener that displays the soft keyboard for the specified edit text.
 */
final class ShowKeyboardListener implements DialogInterface.OnShowListener {
    final LobbyGameActivity activity;
    final EditText text;

    ShowKeyboardListener(LobbyGameActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        InputMethodManager imm = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Requesting on show means the edit text is already on screen; SHOW_IMPLICIT marks this as
        // a request the user did not make directly.
        imm.showSoftInput(text, InputMethodManager.SHOW_IMPLICIT);
    }
}
