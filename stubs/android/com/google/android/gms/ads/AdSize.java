package com.google.android.gms.ads;

/**
 * Stand-in for the ad size of the outside ad SDK: the banner, 320 x 50 dp.
 */
public class AdSize {

	public static final AdSize BANNER = new AdSize(320, 50);

	final int width;
	final int height;

	/**
	 * Package-private in this stub, whereas the SDK's AdSize(width, height) constructor is public
	 * and is used for custom sizes in dp.
	 */
	AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
