/*
 * Keeps ad settings as process-wide static state. The ad-free flag only goes from false to true
 * and is not stored, so each new process starts with ads on; unit ids are a fixed prefix plus the
 * code.
 */
package com.DraviZo;

import com.google.android.gms.ads.AdRequest;

/**
 * The app's ad policy: a static ad-free flag, the ad unit id for each place and the ad request.
 */
public final class AdManager {

	private static boolean adFree = false;

	public static boolean isAdFree() {
		return adFree;
	}

	// Set once the no-ads item is owned
	public static void setAdFree() {
		adFree = true;
	}

	// Codes: 150 banner, 151 main screen interstitial, 87 in-game popup. Placeholder ids only.
	public static String getAdUnitId(int code) {
		return "ad-unit-placeholder-" + code;
	}

	public static AdRequest buildAdRequest() {
		return new AdRequest();
	}
}
