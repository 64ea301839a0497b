package com.dorreza.memoryonline;

import com.DraviZo.BackgroundTask;
import com.DraviZo.LocaleUtils;
import com.DraviZo.server.LoginResult;
import com.DraviZo.server.ServerClient;
import com.dorreza.memoryonline.messages.ServerApi;

final class MainUploadTask extends BackgroundTask {
    MainUploadTask(MainActivity mainActivity, String username, String password) {
        this.activity = mainActivity;
        this.userName = username;
        this.password = password;
    }

    public final void beforeRun() {
        UiStyler.applyDialogStyle(this.activity, this.progressDialog);
    }

    public final int runInBackground() {
        // Logs in with the given name and password under the "MEM" tag and the device language,
        // filling result.
        return ServerApi.login(ServerClient.memPath, this.userName, this.password, "MEM", LocaleUtils.getLanguage(this.context), this.result);
    }

    public final void afterRun(int result) {
        // false marks a fresh login; MainSyncTask passes true for a relogin.
        this.activity.onLoginResult(result, false, this.result);
    }

    final MainActivity activity;

    String userName;
    String password;
    LoginResult result = new LoginResult();
}
