/*
 * Changes a user's password on the server as a ProgressTask and reports back to the
 * PasswordEditDialog that created it. That dialog receives the server's int result together with
 * the requested new password.
 */
package com.dorreza.memoryonline;

import com.DraviZo.ProgressTask;
import com.dorreza.memoryonline.messages.ServerApi;

// Back-ground task to change account password in server
final class ChangePasswordTask extends ProgressTask {

    /**
     * The owner gets the result callback and supplies the context for styling the dialog.
     */
    final PasswordEditDialog owner;

    final int userId;
    final String oldPassword;
    final String newPassword;

    ChangePasswordTask(PasswordEditDialog owner, int userId, String oldPassword, String newPassword) {

        this.owner = owner;
        this.userId = userId;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    @Override
    public final void onStart() {

        // dialog is the inherited progress dialog, styled through UiStyler with the owner's
        // context.
        UiStyler.applyDialogStyle(owner.getContext(), dialog);

    }

    @Override
    public final int work() {

        // Returns 11 without a request when userId is 0 or either password is empty.
        return ServerApi.changePassword(userId, oldPassword, newPassword);

    }

    @Override
    public final void onResult(int result) {

        // Hands back the requested new password whatever the result, so the owner must check result
        // before applying it.
        owner.onResult(result, newPassword);
    }

}
