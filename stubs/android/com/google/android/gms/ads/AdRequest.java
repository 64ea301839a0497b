package com.google.android.gms.ads;

/**
 * Stand-in for the ad request of the outside ad SDK. It holds nothing.
 */
public class AdRequest {
}
