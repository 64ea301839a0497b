/*
 * A dialog for changing the account password. The caller sets the content view and assigns the
 * three EditText fields before use. validate checks the fields before a change is submitted, and
 * onResult handles the returned status.
 */
package com.dorreza.memoryonline;

import android.app.Dialog;
import android.widget.EditText;

import com.DraviZo.LocaleUtils;
import com.DraviZo.server.UserInfo;
import com.dorreza.memoryonline.messages.ErrorMessages;

import java.util.regex.Pattern;

final class PasswordEditDialog extends Dialog {
    final MainActivity activity;
    public EditText oldPassword = null;
    public EditText newPassword = null;
    public EditText confirmPassword = null;

    public PasswordEditDialog(MainActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * All three fields must already be assigned; a null field would fail at getText.
     */
    public final boolean validate() {
        int count = 3;
        boolean valid = true;
        // The loop has no early exit, so every bad field gets its own error, not just the first.
        for (int ix = 0; ix < count; ix++) {
            EditText focusView = null;
            if (ix == 0) {
                focusView = this.oldPassword;
            } else if (ix == 1) {
                focusView = this.newPassword;
            } else if (ix == 2) {
                focusView = this.confirmPassword;
            }
            CharSequence value = focusView.getText();
            // The regex on its own limits a value to 4 to 16 ASCII letters or digits. For example,
            // "abc" fails for length and "pass_1" fails for the underscore.
            if (value == null || value.length() < 4 || value.length() > 16 || !Pattern.matches("^[a-zA-Z0-9]{4,16}$", value)) {
                focusView.setError(this.activity.getResources().getString(R.string.dialog_err_chkpassword));
                valid = false;
            }
        }
        return valid;
    }

    /**
     * Status 0 passes password on as the account's new one and closes the dialog. Any other
     * status shows the matching error and keeps the dialog open.
     */
    public final void onResult(int status, String password) {
        if (status == 0) {
            UserInfo user = new UserInfo();
            user.password = password;
            this.activity.onLoginResult(status, true, user);
            this.dismiss();
        } else {
            LocaleUtils.showMessage(this.activity, ErrorMessages.getErrorMessage(this.activity, status));
        }
    }
}
