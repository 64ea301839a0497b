package com.dorreza.memoryonline;

import com.DraviZo.ProgressTask;
import com.DraviZo.server.UserInfo;
import com.dorreza.memoryonline.messages.ServerApi;

// Back-ground task to update account info in server
final class UpdateAccountTask extends ProgressTask {

    /**
     * A new UserInfo for each task. updateAccount fills it only when the request returns 0, so
     * after an error the owner gets this unfilled object.
     */
    UserInfo info = new UserInfo();
    final UserEditDialog owner;

    final int userId;
    final String nick;
    final String oldPassword;
    final String password;
    final String email;
    final String avatar;

    UpdateAccountTask(UserEditDialog owner, int userId, String nick, String oldPassword, String password, String email, String avatar) {

        this.owner = owner;
        this.userId = userId;
        this.nick = nick;
        this.oldPassword = oldPassword;
        this.password = password;
        this.email = email;
        this.avatar = avatar;
    }

    @Override
    public final void onStart() {

        // Gives the task's progress dialog the same look as the rest of the app, using the owner
        // dialog's context.
        UiStyler.applyDialogStyle(owner.getContext(), dialog);

    }

    @Override
    public final int work() {

        // Any non-zero code is an error. Code 11 means userId is 0 or the nick or email is empty,
        // and no request is sent then.
        return ServerApi.updateAccount(userId, nick, oldPassword, password, email, avatar, info);

    }

    @Override
    public final void onResult(int result) {

        // Passes the result together with the same info object, so the owner should check result
        // before trusting its fields.
        owner.onResult(result, info);
    }

}
