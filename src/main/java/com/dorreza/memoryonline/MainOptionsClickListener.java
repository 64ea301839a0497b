/*
 * Opens the user options dialog from the main screen. It hides the ad, builds a UserInfoDialog
 * from the dialog_useroptions layout, wires its three buttons and dismissal, fills in the user
 * details and shows it.
 */
package com.dorreza.memoryonline;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

final class MainOptionsClickListener implements View.OnClickListener {
    MainOptionsClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        // The ad is hidden before the dialog appears, and MainDismissListener is attached to the
        // dialog for when it closes.
        mainActivity.hideAd();
        mainActivity.getApplicationContext();
        UserInfoDialog dialog = new UserInfoDialog(mainActivity);
        // FEATURE_NO_TITLE removes the title bar; Android requires this before setContentView, or
        // it throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_useroptions);
        // The typeface is applied to the layout's root after setContentView, because the views
        // only exist once the layout is inflated.
        UiStyler.applyTypeface(mainActivity, (ViewGroup) dialog.findViewById(R.id.LinearLayoutId));
        // A single listener serves all three buttons, dialogbut1, dialogbut2 and dialogbutBack.
        DialogButtonListener buttonListener = new DialogButtonListener(dialog);
        dialog.setOnDismissListener(new MainDismissListener(mainActivity));
        ((Button) dialog.findViewById(R.id.dialogbut1)).setOnClickListener(buttonListener);
        ((Button) dialog.findViewById(R.id.dialogbut2)).setOnClickListener(buttonListener);
        ((Button) dialog.findViewById(R.id.dialogbutBack)).setOnClickListener(buttonListener);
        // The user info is filled in before show, so the dialog is already populated when it
        // appears.
        dialog.refreshUserInfo();
        dialog.show();
    }

    final MainActivity activity;
}
