/*
 * The account edit dialog. It keeps the chosen avatar code and the field references that
 * UserEditLauncher assigns. It checks username, email and, when asked, password with regular
 * expressions, and on a result either updates the activity and closes or shows an error.
 */
package com.dorreza.memoryonline;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageButton;

import com.DraviZo.LocaleUtils;
import com.DraviZo.server.UserInfo;
import com.dorreza.memoryonline.messages.ErrorMessages;

import java.util.regex.Pattern;

final class UserEditDialog extends Dialog {
    final UserInfoDialog callback;
    final MainActivity activity;
    String avatar = "";
    public boolean passwordRequired = false;
    public EditText usernameField = null;
    public EditText emailField = null;
    public EditText passwordField = null;

    public UserEditDialog(UserInfoDialog callback, MainActivity activity) {
        super(activity);
        this.callback = callback;
        this.activity = activity;
    }

    /**
     * The code is stored before the image lookup, so a save picks it up even if no bitmap is
     * found.
     */
    public final void setAvatar(String code) {
        this.avatar = code;
        ImageButton imageButton = (ImageButton)this.findViewById(R.id.ButAvatarId);
        AppGlobal aglobal = (AppGlobal)this.activity.getApplicationContext();
        Bitmap bm = null;
        // An empty code shows the default account icon at 128 by 128 instead of an avatar.
        if (TextUtils.isEmpty(code)) {
            bm = aglobal.getBitmap(this.activity, R.drawable.icoaccount, 128, 128);
        } else {
            bm = aglobal.getAvatar(this.activity, code);
        }
        // A null bitmap leaves the button's current image unchanged.
        if (bm != null) {
            imageButton.setImageBitmap(bm);
        }
    }

    /**
     * Each check runs even after an earlier one fails, so every bad field gets its own error.
     */
    public final boolean validate() {
        CharSequence value = "";

        boolean v = true;

        EditText focusView = this.usernameField;
        value = focusView.getText();
        // The username must be 4 to 24 ASCII letters or digits.
        if (value == null || value.length() < 4 || value.length() > 24 || !Pattern.matches("^[a-zA-Z0-9]{4,24}$", value)) {
            focusView.setError(this.activity.getResources().getString(R.string.dialog_err_chkusername));
            v = false;
        }

        focusView = this.emailField;
        value = focusView.getText();
        if (value == null || value.length() < 4 || value.length() > 64 || !Pattern.matches("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$", value)) {
            focusView.setError(this.activity.getResources().getString(R.string.dialog_err_chkemail));
            v = false;
        }
        // The password is checked only when the dialog requires one and its field was assigned.
        if (this.passwordRequired && this.passwordField != null) {
            focusView = this.passwordField;
            value = focusView.getText();
            if (value == null || value.length() < 4 || value.length() > 16 || !Pattern.matches("^[a-zA-Z0-9]{4,16}$", value)) {
                focusView.setError(this.activity.getResources().getString(R.string.dialog_err_chkpassword));
                v = false;
            }
        }
        return v;
    }

    /**
     * Status 0 passes the returned UserInfo to the activity, refreshes the info dialog if there is
     * one, and closes. Any other status shows the matching error and keeps the dialog open.
     */
    public final void onResult(int status, UserInfo command) {
        if (status == 0) {
            this.activity.onLoginResult(status, true, command);
            if (this.callback != null) {
                this.callback.refreshUserInfo();
            }
            this.dismiss();
        } else {
            LocaleUtils.showMessage(this.activity, ErrorMessages.getErrorMessage(this.activity, status));
        }
    }
}
