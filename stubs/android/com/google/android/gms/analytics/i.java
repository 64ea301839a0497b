package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the screen view hit builder of the outside analytics SDK.
 */
public class i {

	public i() {
	}

	// Builds the hit
	public Map<String, String> a() {
		return new HashMap<String, String>();
	}
}
