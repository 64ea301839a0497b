/*
 * Styles views by walking their children recursively. applyTypeface gives buttons typeface 1 and
 * other text views typeface 2, and applyColors paints nested layouts and non-empty text views.
 * applyDialogStyle runs both walks over a dialog's content. The remaining helpers fill a flag
 * image, the player name and an avatar from the application object's language and stored player
 * info.
 */
package com.dorreza.memoryonline;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Helper class with methods to set typeface and color for controls.
 */
public final class UiStyler {

    /**
     * Sets the typeface for all controls in a group.
     */
    public static void applyTypeface(Context context, ViewGroup group) {

        AppGlobal application = (AppGlobal) context.getApplicationContext();

        // Only direct children are visited here; nested LinearLayout, ScrollView, RelativeLayout
        // and FrameLayout groups are reached by recursion, while other group types are skipped.
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof LinearLayout) {
                applyTypeface(context, (LinearLayout) view);
            }
            else if (view instanceof ScrollView) {
                applyTypeface(context, (ScrollView) view);
            }
            else if (view instanceof RelativeLayout) {
                applyTypeface(context, (RelativeLayout) view);
            }
            else if (view instanceof FrameLayout) {
                applyTypeface(context, (FrameLayout) view);
            }
            else if (view instanceof Button) {
                // Button and EditText are tested before TextView because both extend it; moving
                // the TextView test up would send them through its branch.
                Button button = (Button) view;
                CharSequence text = button.getText();
                // Buttons without text, such as icon-only ones, keep their typeface.
                if (text != null && text.length() > 0) {
                    button.setTypeface(application.getTypeface(context, 1));
                }
            }
            else if (view instanceof EditText) {
                EditText editText = (EditText) view;
                // Edit texts get typeface 2 even when empty, so whatever the user types uses it.
                editText.setTypeface(application.getTypeface(context, 2));
            }
            else if (view instanceof TextView) {
                TextView textView = (TextView) view;
                CharSequence text = textView.getText();
                if (text != null && text.length() > 0) {
                    textView.setTypeface(application.getTypeface(context, 2));
                }
            }
        }
    }

    /**
     * Sets the colors for all controls in a group.
     */
    private static void applyColors(ViewGroup group, int back, int fore) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof LinearLayout) {
                // Children are coloured first, then the group's own background gets the same
                // colour.
                applyColors((LinearLayout) view, back, fore);
                ((LinearLayout) view).setBackgroundColor(back);
            }
            else if (view instanceof ScrollView) {
                applyColors((ScrollView) view, back, fore);
                ((ScrollView) view).setBackgroundColor(back);
            }
            else if (view instanceof RelativeLayout) {
                applyColors((RelativeLayout) view, back, fore);
                ((RelativeLayout) view).setBackgroundColor(back);
            }
            else if(view instanceof FrameLayout) {
                applyColors((FrameLayout) view, back, fore);
                ((FrameLayout) view).setBackgroundColor(back);
            }
            else if(view instanceof TextView) {
                // This branch also catches buttons and edit texts, which extend TextView; any of
                // them with empty text keeps its own colours.
                TextView textView = (TextView) view;
                CharSequence text = textView.getText();
                if (text != null && text.length() > 0){
                    textView.setTextColor(fore);
                    textView.setBackgroundColor(back);
                }
            }
        }
    }

    /**
     * Sets the flag image for the specified image view.
     */
    public static void setFlagImage(Context context, ImageView image) {
        if (image != null) {

            AppGlobal application =
                    (AppGlobal) context.getApplicationContext();

            String language =
                    application.getLanguage(context);

            CharSequence[] flags =
                    context.getResources().getTextArray(R.array.lang_flags);

            CharSequence[] langs =
                    context.getResources().getTextArray(R.array.lang_langs);

            // Position 0 is the fallback when the language is null or not listed.
            int pos = 0;
            if (language != null) {
                for (int i = 0; i < flags.length; i++) {
                    // The two resource arrays are parallel: the flag at an index belongs to the
                    // language at that index.
                    if (language.equals(langs[i].toString())) {
                        pos = i;
                        break;
                    }
                }
            }

            // The flag bitmap is requested at 16 by 11.
            image.setImageBitmap(application.getFlag(
                    context, flags[pos].toString(), 16,11));
        }
    }

    /**
     * Sets the player name on the specified text view.
     */
    public static void setPlayerName(Context context, TextView label) {
        if (label != null) {

            AppGlobal application =
                    (AppGlobal) context.getApplicationContext();

            String name = application.gameStats.getInfo().nick;
            // An empty or null nick shows as a dash.
            name = TextUtils.isEmpty(name) ? "-" : name;
            if (name != null) {
                label.setText(name);
            }
        }
    }

    /**
     * Sets the avatar image for the specified image view.
     */
    public static void setAvatar(Context context, ImageView image) {
        if (image != null) {

            AppGlobal application =
                    (AppGlobal) context.getApplicationContext();

            String code = application.gameStats.getInfo().avatar;
            Bitmap bitmap;
            if (TextUtils.isEmpty(code)){
                bitmap = application.getBitmap(context,
                        R.drawable.icoaccount, 128,128);
            }
            else {
                bitmap = application.getAvatar(context, code);
            }

            // A null bitmap leaves whatever image the view already shows.
            if (bitmap != null) {
                image.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Apply typeface and color to all components in a dialog.
     */
    public static void applyDialogStyle(Context context, Dialog dialog) {

        // Get the root view from the dialog
        ViewGroup rootView = (ViewGroup) dialog.findViewById(
                android.R.id.content);

        // Get the first child from the root
        ViewGroup contentView = (ViewGroup) rootView.getChildAt(0);

        // Apply the typeface to the first child
        applyTypeface(context, contentView);

        // Apply the colors to the first child
        int colorBack = 0xFF034A7A;
        // Opaque white text over the opaque blue background above; the leading 0xFF byte is full
        // alpha.
        int colorFore = 0xFFFFFFFF;
        // Typeface runs before colours, though the two walks set different properties; only the
        // content's first child and its descendants are styled, not the dialog window frame.
        applyColors(contentView, colorBack, colorFore);
    }
}
