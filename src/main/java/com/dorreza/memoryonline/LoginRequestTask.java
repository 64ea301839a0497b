package com.dorreza.memoryonline;

import com.DraviZo.LocaleUtils;
import com.DraviZo.ProgressTask;
import com.DraviZo.server.QueryResult;
import com.DraviZo.server.ServerClient;
import com.dorreza.memoryonline.messages.ServerApi;

/**
 * Sends the login request under a progress dialog and hands the code and reply to the login
 * dialog.
 */
final class LoginRequestTask extends ProgressTask {
	final LoginDialog loginDialog;
	final String username;
	final String password;
	QueryResult result = new QueryResult();
	LoginRequestTask(LoginDialog inLoginDialog, String inUname, String inPwd) {
		this.loginDialog = inLoginDialog;
		this.username = inUname;
		this.password = inPwd;
	}

	@Override
	public final void styleDialog() {
		UiStyler.applyDialogStyle(loginDialog.getContext(), this.dialog);
	}

	@Override
	public final int doWork() {
		// Fills result with the server reply. Both are passed on in onFinished, where 0 means
		// success.
		int err = ServerApi.login(ServerClient.instance, username, password, "MEM", LocaleUtils.getLanguage(this.context), result);
		return err;
	}

	@Override
	public final void onFinished(int k) {
		loginDialog.onLoginResult(k, this.result);
	}
}
