package com.DraviZo;

import android.app.Activity;

/**
 * Stand-in for the interstitial (full-screen) ad of the outside ad SDK. No ad is ever loaded,
 * so show() never shows anything and returns false.
 */
public class InterstitialManager {

	final Activity activity;
	final int code;

	public InterstitialManager(Activity activity, int code) {
		this.activity = activity;
		this.code = code;
	}

	public void load() {
	}

	public boolean isLoaded() {
		return false;
	}

	public boolean show() {
		return false;
	}
}
