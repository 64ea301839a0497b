package com.dorreza.memoryonline;

import com.DraviZo.BackgroundTask;
import com.DraviZo.LocaleUtils;
import com.DraviZo.server.LoginResult;
import com.dorreza.memoryonline.messages.ServerApi;

final class MainSyncTask extends BackgroundTask {
    MainSyncTask(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public final void beforeRun() {
        UiStyler.applyDialogStyle(this.activity, this.progressDialog);
    }

    public final int runInBackground() {
        // Re-logs in without a name or password under the "MEM" tag, filling result.
        return ServerApi.relogin("MEM", LocaleUtils.getLanguage(this.context), this.result);
    }

    public final void afterRun(int result) {
        // true tells onLoginResult that this was a relogin, not a fresh login.
        this.activity.onLoginResult(result, true, this.result);
    }

    final MainActivity activity;

    LoginResult result = new LoginResult();
}
