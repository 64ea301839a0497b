/*
 * Closes the given dialog on any click, such as the avatar picker's close button.
 */
package com.dorreza.memoryonline;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final Dialog dialog;

    DismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
