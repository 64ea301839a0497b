/*
 * Handles the inventory query that follows billing setup. It acknowledges an owned "noads01"
 * purchase, tells the manager's handler with message 1, and can then dispose the helper.
 */
package com.dorreza.memoryonline;

import com.DraviZo.LocaleUtils;
import com.dorreza.memoryonline.billing.BillingResult;
import com.dorreza.memoryonline.billing.Inventory;
import com.dorreza.memoryonline.billing.InventoryListener;
import com.dorreza.memoryonline.billing.Purchase;

final class InventoryQueryListener implements InventoryListener {
	final InAppBillingManager manager;
	InventoryQueryListener(InAppBillingManager pManager) {
		this.manager = pManager;
	}

	@Override
	public final void onInventoryQueried(BillingResult result, Inventory inventory) {
		// A null helper means the manager has been disposed, so the result is ignored.
		if (manager.helper == null) return;
		if (result.isFailure()) {
			LocaleUtils.showMessage(this.manager.activity,
					"IAB: Failed to query inventory: " + result);
			// On failure this returns before the dispose step, so the helper stays alive even when
			// disposeAfterQuery is set.
			return;
		}

		boolean noAds = false;
		Purchase removeAdsPurchase = inventory.getPurchase("noads01");
		noAds = removeAdsPurchase != null;
		if (noAds) {
			// An owned purchase is acknowledged every time a query finds it.
			removeAdsPurchase.acknowledge();
		}

		// Do we have the premium upgrade? Tell the handler the no-ads item is owned.
		if (noAds && manager.handler != null) {
			// Nothing is sent when the item is not owned. The handler only ever hears about the
			// owned case.
			manager.handler.sendEmptyMessage(1);
		}
		if (this.manager.disposeAfterQuery) {
			manager.helper.dispose();
			manager.helper = null;
		}
	}
}
