/*
 * Routes clicks from the four buttons of the user info dialog by view id. The first opens user
 * editing, the third opens language choice, and the back button dismisses the dialog. The second
 * builds, wires and shows a login dialog, which then reports back to the same user info dialog.
 * Ids that match none of the four are ignored.
 */
package com.dorreza.memoryonline;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

final class DialogButtonListener implements View.OnClickListener {
	final UserInfoDialog userInfoDialog;
	DialogButtonListener(UserInfoDialog pUserInfoDialog) {
		this.userInfoDialog = pUserInfoDialog;
	}

	@Override
	public final void onClick(View v) {
		if (v.getId() == R.id.dialogbut1) {
			UserEditLauncher.openUserEdit(this.userInfoDialog, this.userInfoDialog.activity);
		} else if (v.getId() == R.id.dialogbut2) {
			UserInfoDialog owner = this.userInfoDialog;
			MainActivity mainActivity = owner.activity;
			mainActivity.getApplicationContext();
			LoginDialog loginDialog = new LoginDialog(owner);
			// The no-title feature must be requested before setContentView, or the dialog throws
			// when the content is set.
			loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			loginDialog.setContentView(R.layout.dialog_userlogin);
			UiStyler.applyTypeface(mainActivity, (ViewGroup) loginDialog.findViewById(R.id.LinearLayoutId));
			// The inputs are stored on the dialog before the listener exists, because the
			// validators read the fields from there.
			loginDialog.usernameInput = (EditText) loginDialog.findViewById(R.id.username);
			loginDialog.passwordInput = (EditText) loginDialog.findViewById(R.id.password);
			// A single listener serves all three buttons and tells them apart itself.
			LoginButtonListener listener = new LoginButtonListener(loginDialog, mainActivity);
			((Button) loginDialog.findViewById(R.id.But1Id)).setOnClickListener(listener);
			((Button) loginDialog.findViewById(R.id.But2Id)).setOnClickListener(listener);
			((Button) loginDialog.findViewById(R.id.But3Id)).setOnClickListener(listener);
			loginDialog.show();
		} else if (v.getId() == R.id.dialogbut3) {
			LanguageDialog.show(this.userInfoDialog, this.userInfoDialog.activity);
		} else if (v.getId() == R.id.dialogbutBack) {
			this.userInfoDialog.dismiss();
		}
	}
}
