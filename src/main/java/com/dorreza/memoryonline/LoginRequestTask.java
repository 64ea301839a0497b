/*
 * Runs the login request under a progress dialog and sends the code and user data to the login
 * dialog. The request is tagged "MEM" and carries the app's version code.
 */
package com.dorreza.memoryonline;

import com.DraviZo.LocaleUtils;
import com.DraviZo.ProgressTask;
import com.DraviZo.server.ServerClient;
import com.DraviZo.server.UserInfo;
import com.dorreza.memoryonline.messages.ServerApi;

final class LoginRequestTask extends ProgressTask {
	final LoginDialog loginDialog;
	final String username;
	final String password;
	/**
	 * The result starts as an empty UserInfo and is never reassigned here, so onResult always
	 * passes a non-null object.
	 */
	UserInfo result = new UserInfo();
	LoginRequestTask(LoginDialog inLoginDialog, String inUname, String inPwd) {
		this.loginDialog = inLoginDialog;
		this.username = inUname;
		this.password = inPwd;
	}

	@Override
	public final void onStart() {
		UiStyler.applyDialogStyle(loginDialog.getContext(), this.dialog);
	}

	@Override
	public final int work() {
		// Fills result with the server reply. Both are passed on in onResult, where 0 means
		// success.
		return ServerApi.login(ServerClient.memPath, username, password, "MEM", LocaleUtils.getVersionCode(this.context), result);
	}

	@Override
	public final void onResult(int code) {
		loginDialog.onLoginResult(code, this.result);
	}
}
