/*
 * Closes the given dialog when the view it is attached to is clicked; onClick touches only the
 * dialog, not the stored activity.
 */
package com.dorreza.memoryonline;

import android.app.Dialog;
import android.view.View;

/**
 * Click listener that dismisses a dialog window.
 */
final class DialogDismissClickListener implements View.OnClickListener {
    final MainActivity activity;
    final Dialog dialog;

    DialogDismissClickListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
