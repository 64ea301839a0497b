/*
 * Starts the no-ads purchase flow through the buy activity's billing object whenever the view it
 * listens to is clicked.
 */
package com.dorreza.memoryonline;

import android.view.View;

final class BuyClickListener implements View.OnClickListener {
	final JDPInApp.JDPInAppBuyActivity activity;
	BuyClickListener(JDPInApp.JDPInAppBuyActivity pActivity) {
		this.activity = pActivity;
	}

	@Override
	public final void onClick(View v) {
		this.activity.billing.launchNoAdsPurchase();
	}
}
