package com.dorreza.memoryonline.billing;

/**
 * Stand-in for the outside in-app billing library: called when the inventory query has finished.
 */
public interface InventoryListener {
	void onInventoryQueried(BillingResult result, Inventory inventory);
}
