/*
 * Builds and shows a title-less dialog of six language buttons, each labelled from lang_names and
 * given a flag bitmap that AppGlobal.getFlag builds from the matching lang_flags entry. A single
 * ChoiceClickListener gets the buttons, the lang_langs values, the owner dialog and this dialog,
 * and it serves both the language buttons and the Back button. Before showing, UiStyler fills the
 * header with the current player's nick, avatar and flag.
 */
package com.dorreza.memoryonline;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.DraviZo.LocaleUtils;

public final class LanguageDialog {

    // Dialog to change language
    public static void show(UserInfoDialog owner, MainActivity activity) {

        // The cast assumes the application object is an AppGlobal; any other Application class
        // throws ClassCastException here.
        AppGlobal globalInfo = (AppGlobal) activity.getApplicationContext();

        // Dialog to select language
        final Dialog dialogLang = new Dialog(activity);
        dialogLang.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must be set before any findViewById call below, or those lookups return null.
        dialogLang.setContentView(R.layout.dialog_userlanguage);

        // Set new font for all forms
        ViewGroup linlay = (ViewGroup) dialogLang.findViewById(R.id.LinearLayoutId);
        // Typeface styling is applied to the LinearLayoutId container and the views under it, so
        // it has to run after the layout is inflated.
        UiStyler.applyTypeface(activity, linlay);

        // List of buttons
        final Button[] buttons = new Button[]{
                (Button) dialogLang.findViewById(R.id.dialogbut1),
                (Button) dialogLang.findViewById(R.id.dialogbut2),
                (Button) dialogLang.findViewById(R.id.dialogbut3),
                (Button) dialogLang.findViewById(R.id.dialogbut4),
                (Button) dialogLang.findViewById(R.id.dialogbut5),
                (Button) dialogLang.findViewById(R.id.dialogbut6)
        };
        // Set images and text in buttons
        CharSequence[] flags = activity.getResources().getTextArray(R.array.lang_flags);
        CharSequence[] values = activity.getResources().getTextArray(R.array.lang_names);
        // Generate handler for click on any language button
        final ChoiceClickListener gameButClick = new ChoiceClickListener(
                buttons,
                globalInfo,
                activity,
                activity.getResources().getTextArray(R.array.lang_langs),
                owner,
                dialogLang
        );
        int i = 0;
        // The flag width comes from LocaleUtils.toPixels for 4.0 on this activity, and the int
        // cast further down truncates any fraction.
        float width = LocaleUtils.toPixels(activity, 4.0f);
        // Height keeps an 11:16 ratio to width, so a width of 64 px gives a height of 44 px.
        float height = width * 0.6875f;
        // This requires matching name and flag counts and at least six entries; otherwise none of
        // the six buttons gets text, a flag or a listener, and only Back is wired.
        if (flags.length == values.length && flags.length >= buttons.length) {
            // The counter i walks values and flags in step with the buttons, so button k takes
            // entry k of each array.
            for (Button b : buttons) {
                b.setOnClickListener(gameButClick);
                b.setText(values[i]);
                // Set image
                Bitmap isoFlag = globalInfo.getFlag(activity, flags[i].toString(), (int) width, (int) height);
                // Passing the resources lets the drawable take the screen density into account
                // when it sizes the bitmap.
                Drawable d = new BitmapDrawable(activity.getResources(), isoFlag);
                // The flag sits at the left of the text at its intrinsic size, and the other three
                // sides are left empty.
                b.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                i++;
            }
        }
        // Set Back button
        Button dialogbutBack = dialogLang.findViewById(R.id.dialogbutBack);
        // Back shares the language listener, so that listener also receives clicks from this view.
        dialogbutBack.setOnClickListener(gameButClick);

        // Set current player info
        final TextView imgUserNick = dialogLang.findViewById(R.id.imgUserNickId);
        final ImageView imgUserFlag = dialogLang.findViewById(R.id.imgUserFlagId);
        final ImageView imgUserAvatar = dialogLang.findViewById(R.id.imgUserAvatarId);
        // The three header views are filled from the activity, not from the owner dialog.
        UiStyler.setPlayerName(activity, imgUserNick);
        UiStyler.setAvatar(activity, imgUserAvatar);
        UiStyler.setFlagImage(activity, imgUserFlag);
        dialogLang.show();
    }
}
