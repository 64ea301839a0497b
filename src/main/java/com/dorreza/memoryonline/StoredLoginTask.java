/*
 * Runs a background login with a nick and password the app already holds. It styles the progress
 * dialog on start, calls the server login in work, and hands the status code and the filled
 * account to MainActivity.onLoginResult.
 */
package com.dorreza.memoryonline;

import com.DraviZo.LocaleUtils;
import com.DraviZo.ProgressTask;
import com.DraviZo.server.UserInfo;
import com.DraviZo.server.ServerClient;
import com.dorreza.memoryonline.messages.ServerApi;

final class StoredLoginTask extends ProgressTask {
    StoredLoginTask(MainActivity mainActivity, String username, String password) {
        this.activity = mainActivity;
        this.userName = username;
        this.password = password;
    }

    public final void onStart() {
        UiStyler.applyDialogStyle(this.activity, this.dialog);
    }

    public final int work() {
        // Logs in with the given name and password under the "MEM" tag and the app version code,
        // filling result.
        return ServerApi.login(ServerClient.memPath, this.userName, this.password, "MEM", LocaleUtils.getVersionCode(this.context), this.result);
    }

    /**
     * The int parameter hides the UserInfo field of the same name, so the account has to be passed
     * as this.result.
     */
    public final void onResult(int result) {
        // false: the nick and password are the stored ones; MainSyncTask passes true to store.
        this.activity.onLoginResult(result, false, this.result);
    }

    final MainActivity activity;

    String userName;
    String password;
    /**
     * onResult passes this account whatever the code is, so the activity must check the code
     * before using its fields.
     */
    UserInfo result = new UserInfo();
}
