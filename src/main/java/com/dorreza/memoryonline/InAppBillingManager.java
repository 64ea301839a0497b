/*
 * Manages the "noads01" in-app purchase. setup creates the BillingHelper and starts an
 * asynchronous chain. SetupFinishedListener queries the inventory on success.
 * InventoryQueryListener acknowledges an owned item, sends message 1 to the handler, and can
 * dispose the helper. launchNoAdsPurchase hands results to PurchaseResultListener. All the
 * listeners read this manager's package fields, and every one that touches the helper first checks
 * it for null, so callbacks that arrive after dispose do nothing.
 */
package com.dorreza.memoryonline;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.DraviZo.CryptoKeys;
import com.DraviZo.LocaleUtils;
import com.dorreza.memoryonline.billing.BillingHelper;
import com.dorreza.memoryonline.billing.InventoryListener;
import com.dorreza.memoryonline.billing.PurchaseListener;
import com.dorreza.memoryonline.billing.SetupListener;

/**
 * In-app billing manager for the "no ads" purchase.
 */
public final class InAppBillingManager {
	Activity activity = null;
	Handler handler = null;
	BillingHelper helper = null;
	/**
	 * When true, the helper is disposed right after a successful inventory query. This suits
	 * callers that only need to know ownership.
	 */
	boolean disposeAfterQuery = false;
	// listeners for asynchronous tasks
	SetupListener setupListener = new SetupFinishedListener(this);
	InventoryListener inventoryListener = new InventoryQueryListener(this);
	PurchaseListener purchaseListener = new PurchaseResultListener(this);

	/** Initializes manager with given parameters and starts to get inventory. */
	public final void setup(Activity pActivity, Handler pHandler, boolean pDispose) {
		// These fields must be set before the helper starts, because the listeners read them from
		// its callbacks.
		activity = pActivity;
		handler = pHandler;
		disposeAfterQuery = pDispose;
		// Create the helper, passing it our context and the decoded public key
		String key = LocaleUtils.decode(
		"1F1DE5A87A111BF8F0FFDB1E1DDF1ECED120C10E3FFC92B104DC1FD17C1E45A127EA1EFE42C121EBE143AD85B95AF133A86C8D0FA103CEFF95B1EFF0E7DA84DA103DA7ED9B1FEE17B81B1DED03DB95DAF94DA79EAD1DF15DA87A111C80A1D0E5C11EFF7AFFD113B81EA10D3CD9E5FA1F0FD7C79FDDC15F6FA84BD155EA67ADD104FBF103B11E0EA1D1ED3BD126EDCEFEDD6E7EDC1E0F9BF9DE5B1E4D0FAD133B151B10F0A137C114FA159A1E27C157EC115DDFFC1DEE2E7AFD104A87EC102B152C5DFE7C14F9CD9DEFE9B15F5CF119AE1F23DFEFA7ED1AE89A62DEDCE125C70BF1DF05AFD103B1E0FDE4B97DEB155DBDDE124C12D8BF1DF32CF15DD3C1EE31FB8D6A118BE148B12E9DBFEE10EE3DC71B1F1D2B95B14F9B118C127A8D8CE87EA12E7EBF147C85AF14F9CF113EA145B70FB136C80AE151BEE122C11E2AF83BE1D4E7EDFA97A1E55A101C147DDB124DFB11D9B114C86BEEF11EDFE8CF8D6B87C126ECF91DC85CF64CE1F38BF113BD152A7ED0C159A118B159B80B12ED8B6F9BFD112EA82FBE114B1D16C136BEEF80A140DFB93B110B89AEF1E28B116A124B97AD10D9C66AFE1F55CE1E26A1F23B87FC1FDE16C10F1FCF106AF13FD3A15DDE7A1DD24B139B80EB16D0EEAF1D1DEEE9C9E0A62C158B125A1D1D6A61FDB123C9D5FB121C65B86FFDA9F6A12DFDEE5B69A94C62B113C116FB1E2F8EA136C146DEDBE95C12E5C80FA147EFC102CF9D2C115A14FD5B1F13B12D0FA13DF0C155B11E1C146B89DFEA1F14CD96EA148ADD133DDB1D2D6A9D1B106A85B116ECD12D1A157B134B1D27C13F0B8E7A8D5DAFD124BF98B145A61A11D1B115C11D2EFEFA128A120B79C104FB130A1E53DFC6E6A1F44A12ED4FA125B102B105C6E1A109A13F6C116EEBD7D1B15F5B66BFE127B9DDE6B1EDF0D3C9F0B1D41FDA65BDD81AF86FC159BE64DA8D6EEB67A10D7EA94C1F16DB69B1ED21DAED12E9ECD1D23BF123A157CF91AD88C90EC8EDD6C62BF11D7C124AD110DCD86EC95EC89CE127FB12FD3FDAF93A133EC118EFBD112BDF115C71EAF90C7F0CF160DA68C123DFA91B1FE39C100A85FEEA8EF1DC13D6B89AE1D58CF95FA154EDC11EE5A93C8E8FADF144C62C14E1DDC89FB109CD111B143DDA125ECE1F5F4C126B1ED1E2AE6D9FBD137C95DDFDBF1F56A96DEFCF1E13B8E3BD11FE4DB6FD5DCD89BF87C155BD1DE28FC137BDE61C127FB6DF1A86A125B1E44EB67CD8E5AF8D2EA122ECE65BD114A64A1D13EB91B1E4E7B80DEEB1EFF52EDBFDF7E0FEEC86EC99C1E03B95BF158B10F4A153A101CDE137C61AFD1E21EEDA6DE4BFDE1FD52DC66AEE13E9FEDDB6E8A126C9D7AE14ED0B118C111B134ADFE156C91AFD106A9E6EFC106BD125BE145A65A11D1C133EDB111A8D2B103DEFB9E5ADDFF1F03A80",
		CryptoKeys.DEFAULT_KEY);
		// The key is decoded with CryptoKeys.DEFAULT_KEY before the helper gets it.
		helper = new BillingHelper(activity, key);
		helper.startSetup(this.setupListener);
	}

	/** Destroys manager. */
	public final void dispose() {
		// dispose can be called more than once. Setting the helper to null is also the signal the
		// listeners check to ignore late callbacks.
		if (helper != null) {
			helper.dispose();
			helper = null;
		}
	}

	/**
	 * Passes an activity result to the helper.
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @return true if helper handles this request
	 */
	public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// With no helper, which happens after dispose or before setup, this reports the request as
		// not handled.
		return helper != null && helper.handleActivityResult(requestCode, resultCode, data);
	}

	/** Request a purchase. */
	public final void launchNoAdsPurchase() {
		String purchaseBuyNoAds01 = "noads01";
		String data = "";
		try {
			// The item type is "inapp" and the extra data string is empty. The result goes to
			// purchaseListener.
			helper.launchPurchaseFlow(activity, purchaseBuyNoAds01, "inapp", purchaseListener, data);
		} catch (Exception e) {
			// Any exception, including one thrown because the helper is null, is shown to the user
			// rather than passed on.
			LocaleUtils.showMessage(activity, e.getLocalizedMessage());
		}
	}
}
