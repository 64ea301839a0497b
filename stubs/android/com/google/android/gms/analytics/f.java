package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the analytics entry point of the outside analytics SDK. It records nothing.
 */
public class f {

	private static final f instance = new f();

	public static f a(Context context) {
		return instance;
	}

	// Tracker for the given id
	public l a(String trackingId) {
		return new l();
	}

	// Activity started
	public void a(Activity activity) {
	}

	// Activity stopped
	public void e() {
	}
}
