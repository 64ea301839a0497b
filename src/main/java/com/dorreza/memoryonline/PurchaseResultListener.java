/*
 * Handles the end of a purchase flow. It shows failures, acknowledges a successful purchase, and
 * confirms a "noads01" purchase to the user.
 */
package com.dorreza.memoryonline;

import com.DraviZo.LocaleUtils;
import com.dorreza.memoryonline.billing.BillingResult;
import com.dorreza.memoryonline.billing.Purchase;
import com.dorreza.memoryonline.billing.PurchaseListener;

/**
 * Listener that's called when we finish a purchase flow.
 */
final class PurchaseResultListener implements PurchaseListener {

	final InAppBillingManager manager;
	PurchaseResultListener(InAppBillingManager pManager) {
		this.manager = pManager;
	}

	@Override
	public final void onPurchaseFinished(BillingResult result, Purchase purchase) {
		// After the manager is disposed, a late callback is dropped.
		if (manager.helper == null) return;
		if (result.isFailure()) {
			LocaleUtils.showMessage(manager.activity,
					"Error purchasing: " + result);
			return;
		}

		// Every successful purchase is acknowledged before its SKU is compared. Only "noads01"
		// gets a confirmation message.
		purchase.acknowledge();

		String purchaseProduct01 = "noads01";
		if (purchase.getSku().equals(purchaseProduct01)) {
			// Purchased "No Ads"
			LocaleUtils.showMessage(manager.activity,
				R.string.buy_premium_bought);
		}
	}
}
