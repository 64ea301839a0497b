/*
 * Holds the one shared key constant passed as the second argument of the two-argument decode.
 */
package com.DraviZo;

/**
 * Key handed to LocaleUtils.decode(String, String). It is left empty: nothing is decoded.
 */
public final class CryptoKeys {

	public static final String DEFAULT_KEY = "";
}
