/*
 * Handles clicks in the account edit dialog, dispatching on the clicked view's id. But1Id
 * validates the fields and starts an UpdateAccountTask, and But2Id closes the dialog. But3Id
 * builds and shows a password-change dialog, and the avatar button builds and shows an avatar
 * picker grid. Each child dialog gets its layout, fields, watchers and listeners here before show.
 */
package com.dorreza.memoryonline;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.DraviZo.LocaleUtils;

final class UserEditClickListener implements View.OnClickListener {
    final UserEditDialog dialog;
    final MainActivity activity;

    UserEditClickListener(UserEditDialog dialog, MainActivity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // But1Id saves, and nothing is sent unless every field passes the dialog's validate.
        if (view.getId() == R.id.But1Id) {
            // save button
            if (dialog.validate()) {
                AppGlobal aglobal = (AppGlobal)activity.getApplicationContext();

                aglobal.gameStats.getInfo().needsPassword();
                int id = aglobal.gameStats.getInfo().sessionId;

                String username = ((TextView)dialog.findViewById(R.id.username)).getText().toString();
                String email = ((TextView)dialog.findViewById(R.id.email)).getText().toString();

                // This is the code last passed to setAvatar, or "" if none was set.
                String avatarCode = dialog.avatar;

                String oldPassword = "";
                String newPassword = "";
                // The old password is the stored value from game stats info and is passed on
                // without hashing here.
                oldPassword = aglobal.gameStats.getInfo().password;

                // A new password is sent only when the dialog asked for one, hashed as in the
                // password-change flow; otherwise it stays empty.
                if (dialog.passwordRequired) {
                    newPassword = ((TextView)dialog.findViewById(R.id.password)).getText().toString();
                    newPassword = LocaleUtils.hashPassword(newPassword);
                }

                UpdateAccountTask task = new UpdateAccountTask(dialog, id, username, oldPassword, newPassword, email, avatarCode);
                task.disableCancel();
                task.show(activity, activity.getResources().getString(R.string.dialog_server_login));
            }
        } else if (view.getId() == R.id.But2Id) {
            dialog.dismiss();
        } else if (view.getId() == R.id.But3Id) {
            final MainActivity a = activity;
            AppGlobal aglobal = (AppGlobal)a.getApplicationContext();

            final PasswordEditDialog dialog2 = new PasswordEditDialog(a);
            dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The content view has to be set before any findViewById on the dialog, or the lookups
            // find nothing.
            dialog2.setContentView(R.layout.dialog_userpassedit);
            UiStyler.applyTypeface(a, (ViewGroup)dialog2.findViewById(R.id.LinearLayoutId));

            // The fields are assigned here because PasswordEditDialog.validate and
            // PasswordChangeClickListener read them directly.
            dialog2.oldPassword = (EditText)dialog2.findViewById(R.id.passold);
            dialog2.newPassword = (EditText)dialog2.findViewById(R.id.passnew1);
            dialog2.confirmPassword = (EditText)dialog2.findViewById(R.id.passnew2);

            // These watchers remove the errors that validate sets once the user edits a field.
            dialog2.oldPassword.addTextChangedListener(new ErrorClearingWatcher(dialog2.oldPassword, (byte)0));
            dialog2.newPassword.addTextChangedListener(new ErrorClearingWatcher(dialog2.newPassword, (byte)0));
            dialog2.confirmPassword.addTextChangedListener(new ErrorClearingWatcher(dialog2.confirmPassword, (byte)0));

            PasswordChangeClickListener l = new PasswordChangeClickListener(dialog2, a, aglobal);
            ((Button)dialog2.findViewById(R.id.But1Id)).setOnClickListener(l);
            ((Button)dialog2.findViewById(R.id.But2Id)).setOnClickListener(l);
            dialog2.show();
        } else if (view.getId() == R.id.ButAvatarId) {
            final UserEditDialog d = dialog;
            final MainActivity a = activity;
            a.getApplicationContext();

            final Dialog dialog3 = new Dialog(a);
            dialog3.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog3.setContentView(R.layout.dialog_avatars_list);
            UiStyler.applyTypeface(a, (ViewGroup)dialog3.findViewById(R.id.LinearLayoutId));
            // The value 10 goes through LocaleUtils.toPixels and is cut to an int, which becomes
            // the side of each square avatar cell.
            float edge = 10.0f;
            edge = LocaleUtils.toPixels(a, edge);

            GridView gridView = (GridView)dialog3.findViewById(R.id.GridViewId);
            gridView.setAdapter(new AvatarGridAdapter(a, (int)edge));
            // The picker listener gets both dialogs, so a pick updates the edit dialog's avatar
            // and closes the picker.
            gridView.setOnItemClickListener(new AvatarItemClickListener(d, dialog3));

            DismissClickListener closeListener = new DismissClickListener(dialog3);
            ((Button)dialog3.findViewById(R.id.But1Id)).setOnClickListener(closeListener);
            dialog3.show();
        }
    }
}
