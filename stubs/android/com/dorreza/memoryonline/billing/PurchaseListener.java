package com.dorreza.memoryonline.billing;

/**
 * Stand-in for the outside in-app billing library: called when a purchase flow has finished.
 */
public interface PurchaseListener {
	void onPurchaseFinished(BillingResult result, Purchase purchase);
}
