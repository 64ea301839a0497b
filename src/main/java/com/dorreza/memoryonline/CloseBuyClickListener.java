/*
 * Finishes the in-app buy activity when the view this listener is attached to is clicked, closing
 * that screen.
 */
package com.dorreza.memoryonline;

import android.view.View;

final class CloseBuyClickListener implements View.OnClickListener {
	final JDPInApp.JDPInAppBuyActivity activity;
	CloseBuyClickListener(JDPInApp.JDPInAppBuyActivity pActivity) {
		this.activity = pActivity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.finish();
	}
}
