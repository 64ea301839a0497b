/*
 * Shows the privacy text with the policy address and records acceptance under privacy_accepted in
 * the gamesets preferences. Accepting is the only path that stores anything. Opening the page
 * reopens the dialog, and closing it any other way leaves show() to ask again on the next call.
 */
package com.DraviZo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.dorreza.memoryonline.R;

/**
 * The privacy policy dialog: its text, a button opening the policy page and an accept button.
 * show() shows it until accepted (start); check() always shows it (settings).
 */
public class PrivacyPolicyDialog implements DialogInterface.OnClickListener {

	static final String PREFS_NAME = "gamesets";
	static final String KEY_ACCEPTED = "privacy_accepted";

	final Activity activity;
	/**
	 * Starts empty; setUrl must run before showing, because both the message and the page button
	 * use this value.
	 */
	String url = "";

	public PrivacyPolicyDialog(Activity activity) {
		this.activity = activity;
	}

	public PrivacyPolicyDialog init() {
		return this;
	}

	public PrivacyPolicyDialog setUrl(String url) {
		this.url = url;
		return this;
	}

	// Shows the dialog only while the policy is not accepted
	public void show() {
		SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
		// The default false means a fresh install always sees the dialog.
		if (!prefs.getBoolean(KEY_ACCEPTED, false)) {
			check();
		}
	}

	// Always shows the dialog
	public void check() {
		new AlertDialog.Builder(activity)
			.setTitle(R.string.privacy_title)
			.setMessage(activity.getString(R.string.privacy_text) + "\n\n" + url)
			.setNeutralButton(R.string.privacy_title, this)
			.setPositiveButton(R.string.privacy_accept, this)
			.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_NEUTRAL) {
			// Open the policy page; the dialog comes back until it is accepted
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			// The dialog closes after any button click, so a new one is built to keep it on
			// screen.
			check();
		} else {
			// apply writes the flag asynchronously; reads through these preferences already return
			// true right after.
			activity.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE)
				.edit().putBoolean(KEY_ACCEPTED, true).apply();
		}
	}
}
