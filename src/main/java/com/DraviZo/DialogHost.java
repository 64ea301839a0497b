/*
 * Decides once per installed version whether to show the what's-new dialog, and builds that
 * dialog. shouldShow both tests and records: it stores the current version before returning true,
 * so call it once and show createDialog's result right after.
 */
package com.DraviZo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;

import com.dorreza.memoryonline.R;

/**
 * The "what's new" dialog, shown once per app version at start and from the help dialog.
 */
public class DialogHost {

	static final String PREFS_NAME = "gamesets";
	static final String KEY_VERSION = "whatsnew_ver";

	final Activity activity;

	public DialogHost(Activity activity) {
		this.activity = activity;
	}

	// True the first time it is called for this app version
	public boolean shouldShow() {
		int version = LocaleUtils.getVersionCode(activity);
		SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
		// If getVersionCode fails it returns 0, which equals the default, so the dialog is then
		// never shown.
		if (prefs.getInt(KEY_VERSION, 0) == version) {
			return false;
		}
		prefs.edit().putInt(KEY_VERSION, version).apply();
		return true;
	}

	public Dialog createDialog() {
		return new AlertDialog.Builder(activity)
			.setTitle(R.string.whatsnew_title)
			.setMessage(R.string.whatsnew_text)
			.setPositiveButton(android.R.string.ok, null)
			.create();
	}
}
