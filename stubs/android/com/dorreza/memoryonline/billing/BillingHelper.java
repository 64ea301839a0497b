package com.dorreza.memoryonline.billing;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the outside in-app billing library (no store, no network). Setup succeeds, the
 * inventory holds no purchase, and a purchase flow ends unpaid (a failure result). Only a test
 * can change that: after sellForTest(sku) a purchase flow of that sku succeeds, and from then on
 * the inventory holds it. The key is taken unchecked. Listeners are called at once.
 */
public class BillingHelper {

	static final Set<String> forSale = new HashSet<String>();
	static final Map<String, Purchase> owned = new HashMap<String, Purchase>();

	// For tests: the next purchase flows of this sku are paid
	public static synchronized void sellForTest(String sku) {
		forSale.add(sku);
	}

	final Activity activity;
	final String key;

	public BillingHelper(Activity activity, String key) {
		this.activity = activity;
		this.key = key;
	}

	public void startSetup(SetupListener listener) {
		listener.onSetupFinished(new BillingResult(0, "Setup successful."));
	}

	public void dispose() {
	}

	// Nothing is pending: the flows end at once
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void launchPurchaseFlow(Activity act, String sku, String itemType, PurchaseListener listener, String payload) {
		Purchase purchase = null;
		synchronized (BillingHelper.class) {
			if (forSale.contains(sku)) {
				purchase = new Purchase(sku);
				owned.put(sku, purchase);
			}
		}
		if (purchase == null) {
			listener.onPurchaseFinished(new BillingResult(1, "Purchase not paid."), null);
		} else {
			listener.onPurchaseFinished(new BillingResult(0, "Success."), purchase);
		}
	}

	public void queryInventoryAsync(InventoryListener listener) {
		Inventory inventory = new Inventory();
		synchronized (BillingHelper.class) {
			inventory.purchases.putAll(owned);
		}
		listener.onInventoryQueried(new BillingResult(0, "Inventory refresh successful."), inventory);
	}
}
