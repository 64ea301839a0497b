package com.dorreza.memoryonline;

import com.DraviZo.LocaleUtils;
import com.DraviZo.ProgressTask;
import com.DraviZo.server.UserInfo;
import com.dorreza.memoryonline.messages.ServerApi;

final class MainSyncTask extends ProgressTask {
    MainSyncTask(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public final void onStart() {
        UiStyler.applyDialogStyle(this.activity, this.dialog);
    }

    public final int work() {
        // Creates a new user (no name or password) under the "MEM" tag, filling result.
        return ServerApi.login("MEM", LocaleUtils.getVersionCode(this.context), this.result);
    }

    public final void onResult(int result) {
        // true has onLoginResult store the nick and password the server made for the account.
        this.activity.onLoginResult(result, true, this.result);
    }

    final MainActivity activity;

    UserInfo result = new UserInfo();
}
