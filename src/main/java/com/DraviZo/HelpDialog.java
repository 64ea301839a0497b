/*
 * Builder preset with the help title, text and OK button at construction; setLogListener adds the
 * neutral what's-new button and returns the same builder, so it chains before create or show.
 */
package com.DraviZo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dorreza.memoryonline.R;

/**
 * The help dialog builder: help text, an OK button and a "what's new" button.
 */
public class HelpDialog extends AlertDialog.Builder {

	public HelpDialog(Activity activity) {
		super(activity);
		setTitle(R.string.menu_help);
		setMessage(R.string.help_text);
		setPositiveButton(android.R.string.ok, null);
	}

	// The "what's new" button runs the given listener
	public HelpDialog setLogListener(DialogInterface.OnClickListener listener) {
		setNeutralButton(R.string.but_whatsnew, listener);
		return this;
	}
}
