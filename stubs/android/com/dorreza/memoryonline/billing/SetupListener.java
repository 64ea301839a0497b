package com.dorreza.memoryonline.billing;

/**
 * Stand-in for the outside in-app billing library: called when the billing setup has finished.
 */
public interface SetupListener {
	void onSetupFinished(BillingResult result);
}
