/*
 * Pairs a cache key with its bitmap; BitmapCache matches entries on key and returns bitmap, with
 * owner fixed at construction.
 */
package com.DraviZo.bitmap;

import android.graphics.Bitmap;

/** A single entry of the bitmap cache. */
public final class CacheEntry
	{
	final BitmapCache owner;  // the bitmap cache to which this instance belongs

	// the key under which the bitmap is cached
	String key;

	// the cached bitmap
	Bitmap bitmap;

	public CacheEntry( BitmapCache cache )
		{
		owner = cache;
		}
	};
