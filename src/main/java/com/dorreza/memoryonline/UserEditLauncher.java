/*
 * Builds and shows the account edit dialog from the stored game stats info. The layout is set, the
 * avatar and username are filled in, and the fields get error-clearing watchers. needsPassword
 * decides the layout: either the password field stays and the But3Id button is removed, or the
 * password label and field are removed and But3Id stays. One UserEditClickListener serves every
 * remaining button.
 */
package com.dorreza.memoryonline;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

public final class UserEditLauncher {

    public static void openUserEdit(final UserInfoDialog userInfoDialog, final MainActivity activity) {
        final AppGlobal aglobal = (AppGlobal)activity.getApplicationContext();

        aglobal.gameStats.getInfo();

        UserEditDialog dialog = new UserEditDialog(userInfoDialog, activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must be set before setAvatar and the lookups below, since they all find their
        // views in it.
        dialog.setContentView(R.layout.dialog_useredit);
        UiStyler.applyTypeface(activity, (ViewGroup)dialog.findViewById(R.id.LinearLayoutId));

        dialog.setAvatar(aglobal.gameStats.getInfo().avatar);

        // This flag is read again in UserEditDialog.validate and UserEditClickListener, so it must
        // be set before the dialog is shown.
        dialog.passwordRequired = aglobal.gameStats.getInfo().needsPassword();

        dialog.usernameField = (EditText)dialog.findViewById(R.id.username);
        dialog.usernameField.setText(aglobal.gameStats.getInfo().nick);
        dialog.usernameField.addTextChangedListener(new ErrorClearingWatcher(dialog.usernameField, (byte)0));
        dialog.emailField = (EditText)dialog.findViewById(R.id.email);
        // When a password is required, the email field is left blank instead of prefilled.
        if (!dialog.passwordRequired) {
            dialog.emailField.setText(aglobal.gameStats.getInfo().email);
        }
        dialog.emailField.addTextChangedListener(new ErrorClearingWatcher(dialog.emailField, (byte)0));
        if (dialog.passwordRequired) {
            dialog.passwordField = (EditText)dialog.findViewById(R.id.password);
            dialog.passwordField.addTextChangedListener(new ErrorClearingWatcher(dialog.passwordField, (byte)0));
        }
        // The layout keeps only one path, either the password field or the But3Id button, and the
        // other is removed.
        if (dialog.passwordRequired) {
            Button button = (Button)dialog.findViewById(R.id.But3Id);
            ViewGroup parent = (ViewGroup)button.getParent();
            if (parent != null) {
                parent.removeView(button);
            }
        } else {
            View labelView = dialog.findViewById(R.id.passwordLabel);
            View editView = dialog.findViewById(R.id.password);
            ViewGroup parent = (ViewGroup)labelView.getParent();
            if (parent != null) {
                parent.removeView(labelView);
                parent.removeView(editView);
            }
        }

        UserEditClickListener listener = new UserEditClickListener(dialog, activity);
        ((ImageButton)dialog.findViewById(R.id.ButAvatarId)).setOnClickListener(listener);
        ((Button)dialog.findViewById(R.id.But1Id)).setOnClickListener(listener);
        ((Button)dialog.findViewById(R.id.But2Id)).setOnClickListener(listener);
        // When a password is required, But3Id has already been removed, so it would no longer be
        // found and gets no listener.
        if (!dialog.passwordRequired) {
            ((Button)dialog.findViewById(R.id.But3Id)).setOnClickListener(listener);
        }
        dialog.show();
    }
}
