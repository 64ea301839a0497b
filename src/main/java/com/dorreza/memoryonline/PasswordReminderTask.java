package com.dorreza.memoryonline;

import com.DraviZo.LocaleUtils;
import com.DraviZo.ProgressTask;
import com.DraviZo.server.ServerClient;
import com.dorreza.memoryonline.messages.ServerApi;

/**
 * Asks the server for the reminder email, using the same "MEM" tag and app version code as login.
 * The code goes to onPasswordSentResult.
 */
final class PasswordReminderTask extends ProgressTask {
	final String username;
	final LoginDialog reminderDialog;
	PasswordReminderTask(LoginDialog loginDialog, String username) {
		this.reminderDialog = loginDialog;
		this.username = username;
	}

	@Override
	public final void onStart() {
		UiStyler.applyDialogStyle(reminderDialog.getContext(), this.dialog);
	}

	@Override
	public final int work() {
		return ServerApi.requestEmailAction(ServerClient.memPath,
				username, "MEM",
				LocaleUtils.getVersionCode(this.context));
	}

	@Override
	public final void onResult(int code) {
		this.reminderDialog.onPasswordSentResult(code);
	}
}
