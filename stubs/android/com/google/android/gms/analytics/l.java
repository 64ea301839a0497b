package com.google.android.gms.analytics;

import java.util.Map;

/**
 * Stand-in for the tracker of the outside analytics SDK. It sends nothing.
 */
public class l {

	// Screen name
	public void a(String screenName) {
	}

	// Send a hit
	public void a(Map<String, String> hit) {
	}
}
