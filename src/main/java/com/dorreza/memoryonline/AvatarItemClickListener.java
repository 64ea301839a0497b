/*
 * Handles a tap in the avatar grid. The tapped position indexes CodeTables.allCodes, the same
 * order the grid adapter uses, and the code found there goes to the edit dialog's setAvatar before
 * the picker closes.
 */
package com.dorreza.memoryonline;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

final class AvatarItemClickListener implements AdapterView.OnItemClickListener {
    final UserEditDialog dialog;
    final Dialog avatarDialog;

    AvatarItemClickListener(UserEditDialog dialog, Dialog avatarDialog) {
        this.dialog = dialog;
        this.avatarDialog = avatarDialog;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (position < 0 || position > CodeTables.allCodes.length) return;
        dialog.setAvatar(CodeTables.allCodes[position]);
        avatarDialog.dismiss();
    }
}
