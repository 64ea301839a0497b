package com.dorreza.memoryonline.billing;

/**
 * Stand-in for the outside in-app billing library: an owned item.
 */
public class Purchase {

	final String sku;
	boolean acknowledged = false;

	Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}

	public void acknowledge() {
		acknowledged = true;
	}
}
