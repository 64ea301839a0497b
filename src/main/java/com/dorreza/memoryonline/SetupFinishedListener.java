package com.dorreza.memoryonline;

import com.DraviZo.LocaleUtils;
import com.dorreza.memoryonline.billing.BillingResult;
import com.dorreza.memoryonline.billing.SetupListener;

final class SetupFinishedListener implements SetupListener {

	final InAppBillingManager manager;
	SetupFinishedListener(InAppBillingManager pManager) {
		this.manager = pManager;
	}

	@Override
	public final void onSetupFinished(BillingResult result) {
		// On failure, shows the result text and stops; no inventory query runs.
		if (!result.isSuccess()){
			LocaleUtils.showMessage(manager.activity,
					"Problem setting up in-app billing: " + result);
			return;
		}
		// The helper may have been disposed while setup was running.
		if (manager.helper == null) {
			return;
		}
		// IAB is fully set up. Now, let's get an inventory of stuff we own.
		manager.helper.queryInventoryAsync(manager.inventoryListener);
	}
}
