package com.dorreza.memoryonline;

import com.DraviZo.LocaleUtils;
import com.DraviZo.ProgressTask;
import com.DraviZo.server.UserInfo;
import com.DraviZo.server.ServerClient;
import com.dorreza.memoryonline.messages.ServerApi;

final class MainUploadTask extends ProgressTask {
    MainUploadTask(MainActivity mainActivity, String username, String password) {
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

    public final void onResult(int result) {
        // false marks a fresh login; MainSyncTask passes true for a relogin.
        this.activity.onLoginResult(result, false, this.result);
    }

    final MainActivity activity;

    String userName;
    String password;
    UserInfo result = new UserInfo();
}
