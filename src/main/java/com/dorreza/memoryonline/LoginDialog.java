/*
 * Collects login details and reports the results of the login and password reminder requests. The
 * static checks mark invalid fields with an error before a request is made. The two result methods
 * are the callbacks for those requests. On success they update the main activity and owner dialog
 * and close, and on failure they show the error text for the code.
 */
package com.dorreza.memoryonline;

import android.app.Dialog;
import android.widget.EditText;

import java.util.regex.Pattern;

import com.DraviZo.LocaleUtils;
import com.DraviZo.server.UserInfo;
import com.dorreza.memoryonline.messages.ErrorMessages;

final class LoginDialog extends Dialog {
	public EditText usernameInput = null;
	public EditText passwordInput = null;
	final UserInfoDialog ownerDialog;
	final MainActivity mainActivity;

	/**
	 * Validates the username and password fields; invalid ones get an error mark.
	 */
	static boolean checkLoginFields(LoginDialog dialog) {
		boolean valid = true;
		EditText username = dialog.usernameInput;
		CharSequence text = username.getText();
		// The regex alone limits length and characters. For example, "ab1" fails at 3 characters
		// and "abc_d" fails on the underscore.
		if (text == null || text.length() < 4 || text.length() > 24 || !Pattern.matches("^[a-zA-Z0-9]{4,24}$", text)) {
			username.setError(dialog.mainActivity.getResources().getString(R.string.dialog_err_chkusername));
			valid = false;
		}
		// The password is checked even when the username failed, so both fields can show errors at
		// once.
		EditText password = dialog.passwordInput;
		CharSequence passwordText = password.getText();
		if (passwordText == null || passwordText.length() < 4 || passwordText.length() > 16 || !Pattern.matches("^[a-zA-Z0-9]{4,16}$", passwordText)) {
			password.setError(dialog.mainActivity.getResources().getString(R.string.dialog_err_chkpassword));
			valid = false;
		}
		return valid;
	}

	/**
	 * Validates the username field used for the password reminder.
	 */
	static boolean checkReminderField(LoginDialog dialog) {
		boolean valid = true;
		EditText username = dialog.usernameInput;
		CharSequence text = username.getText();
		// This check is looser than the login check. It allows up to 64 characters, including - _
		// @ and dot, so a value such as "a.b@c-d" passes.
		if (text == null || text.length() < 4 || text.length() > 64
				|| !Pattern.matches("^[-_@A-Za-z0-9\\.]{4,64}$", text)) {
			valid = false;
			username.setError(dialog.mainActivity.getResources().getString(R.string.dialog_loginpassword_error));
		}
		return valid;
	}

	public LoginDialog(UserInfoDialog pOwnerDialog) {
		super(pOwnerDialog.activity);
		this.ownerDialog = pOwnerDialog;
		mainActivity = pOwnerDialog.activity;
	}

	public final void onLoginResult(int err, UserInfo inQueryResult) {
		if (err == 0) {
			// The main activity receives the new user before the owner dialog is refreshed and
			// this dialog is dismissed.
			mainActivity.onLoginResult(err, true, inQueryResult);
			ownerDialog.refreshUserInfo();
			this.dismiss();
		} else {
			// On failure the dialog stays open so the user can retry, and the error code is turned
			// into text.
			LocaleUtils.showMessage(mainActivity,
					ErrorMessages.getErrorMessage(mainActivity, err));
		}
	}

	public final void onPasswordSentResult(int err) {
		if (err == 0) {
			LocaleUtils.showMessage(mainActivity,
					R.string.dialog_loginpassword_sent);
			this.dismiss();
		} else {
			LocaleUtils.showMessage(mainActivity,
					ErrorMessages.getErrorMessage(mainActivity, err));
		}
	}
}
