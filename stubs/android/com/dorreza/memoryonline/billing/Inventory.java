package com.dorreza.memoryonline.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the outside in-app billing library: the items the user owns.
 */
public class Inventory {

	final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	// null when the item is not owned
	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
