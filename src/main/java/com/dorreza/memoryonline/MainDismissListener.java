/*
 * Shows the main activity's ad once a dialog that carries this listener is dismissed.
 */
package com.dorreza.memoryonline;

import android.content.DialogInterface;

final class MainDismissListener implements DialogInterface.OnDismissListener {
	final MainActivity activity;
	MainDismissListener(MainActivity pActivity) {
		this.activity = pActivity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		this.activity.showAd();
	}
}
