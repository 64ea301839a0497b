/*
 * Routes clicks from the login dialog's buttons by view id. One id checks the login fields and
 * starts a login request, and another checks the reminder field and starts a password-reminder
 * request with the username. Any other id closes the dialog. Both requests run as non-cancellable
 * tasks shown over the activity with the same server-login text.
 */
package com.dorreza.memoryonline;

import android.view.View;

import com.DraviZo.LocaleUtils;

/**
 * LoginButtonListener
 *
 */
final class LoginButtonListener implements View.OnClickListener
{
    final LoginDialog loginDialog;
    final MainActivity ac;
    
    
    LoginButtonListener(LoginDialog loginDialog, MainActivity ac)
    {
        super();
        this.loginDialog = loginDialog;
        this.ac = ac;
    }

    @Override
    public final void onClick(View v) 
    {
        if (v.getId() == R.id.But1Id)
        {
            if (LoginDialog.checkLoginFields(loginDialog))
            {
                ac.getApplicationContext();

                String username = loginDialog.usernameInput.getText().toString();
                // The typed password goes through LocaleUtils.hashPassword first, so
                // LoginRequestTask receives the hash and not the raw text.
                String password = LocaleUtils.hashPassword(loginDialog.passwordInput.getText().toString());

                LoginRequestTask task = new LoginRequestTask(loginDialog, username, password);
                task.disableCancel();

                String info = ac.getResources().getString(R.string.dialog_server_login);
                task.show(ac, info);
            }
            
        }
        else if (v.getId() == R.id.But3Id)
        {
            // The reminder path checks only the reminder field and sends just the username.
            if (LoginDialog.checkReminderField(loginDialog))
            {
                ac.getApplicationContext();

                String username = loginDialog.usernameInput.getText().toString();
                PasswordReminderTask task = new PasswordReminderTask(loginDialog, username);
                task.disableCancel();

                String info = ac.getResources().getString(R.string.dialog_server_login);
                task.show(ac, info);
            }
        }
        else
        {
            loginDialog.dismiss();
        }
    }
    
    
}
