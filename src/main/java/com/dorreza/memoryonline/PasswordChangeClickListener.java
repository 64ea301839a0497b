/*
 * Handles the submit click of the password-change dialog. After the dialog's own field checks
 * pass, the new password and its confirmation must match. It then starts a ChangePasswordTask with
 * the stored session id and both passwords hashed, and shows a progress message.
 */
package com.dorreza.memoryonline;

import android.view.View;

import com.DraviZo.LocaleUtils;

final class PasswordChangeClickListener implements View.OnClickListener {
    final PasswordEditDialog dialog;
    final MainActivity activity;
    final AppGlobal app;

    PasswordChangeClickListener(PasswordEditDialog dialog, MainActivity activity, AppGlobal app) {
        this.dialog = dialog;
        this.activity = activity;
        this.app = app;
    }

    @Override
    public final void onClick(View view) {
        if (dialog.validate()) {
            String oldPassword = this.dialog.oldPassword.getText().toString();
            String newPassword = this.dialog.newPassword.getText().toString();
            String confirmPassword = this.dialog.confirmPassword.getText().toString();
            // On a mismatch only a message is shown; nothing is sent and the dialog stays open.
            if (!newPassword.equals(confirmPassword)) {
                LocaleUtils.showMessage(activity, R.string.dialog_userpassedit_notmatch);
            } else {
                // The session id is read from the stored game stats info at click time.
                int id = app.gameStats.getInfo().sessionId;
                // Both passwords pass through LocaleUtils.hashPassword before they are handed to the task.
                ChangePasswordTask task = new ChangePasswordTask(dialog, id, LocaleUtils.hashPassword(oldPassword), LocaleUtils.hashPassword(newPassword));
                task.show(activity, activity.getResources().getString(R.string.dialog_userpassedit_message));
            }
        }
    }
}
