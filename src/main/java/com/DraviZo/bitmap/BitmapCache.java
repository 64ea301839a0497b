/*
 * Keeps a bounded, key-addressed list of bitmaps ordered from oldest to newest insertion.
 * putBitmap drops any older entry under the same key, appends the new one at the end, and once the
 * list grows past maxEntries removes entries from the front until trimTarget remain. getBitmap
 * scans linearly and discards a matching entry whose bitmap was recycled. Reads never reorder
 * entries, so trimming evicts by insertion age, not by use, and both methods synchronize on the
 * cache.
 */
package com.DraviZo.bitmap;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 *  A class to keep a cache of rendered bitmaps.
 *  Bitmaps get placed in to a cache which will automatically household the
 *  bitmaps as they need to be re-used.
 */
public final class BitmapCache
	{
	/**
	 * trimTarget = the number of bitmaps in to which the cache should be trimmed
	 * maxEntries = the maximum number of entries the cache can hold before it will be trimmed back to trimTarget
	 */
	private final int defaultTrimTo  = 10;
	private final int defaultLimit  = 20;
	private int trimTarget  = defaultTrimTo;   // 10;
	private int maxEntries  = defaultLimit;   // 20;

	/** The actual array holding the bitmaps. */
	ArrayList entries;

	/**
	 * Creates a bitmap cache.
	 */
	public BitmapCache()
		{
		entries = new ArrayList();
		}

	public BitmapCache( int trimTO, int maxCount )
		{
		entries = new ArrayList();
		trimTarget = trimTO;
		maxEntries = maxCount;
		}

	/**
	 * Gets a bitmap from the cache using its key.
	 */
	public synchronized Bitmap getBitmap( String key )
		{
		CacheEntry bce;
		int index;

		for ( index = 0; index < entries.size(); index++ )
			{
			bce = (CacheEntry) entries.get( index );
			if ( bce.key.equals( key ) )
				{
				// found
				if ( bce.bitmap.isRecycled() )
					{
					// we can't use a recycled bitmap, remove from cache
					entries.remove( index-- );
					}
				else
					return bce.bitmap;
				}
			}

		// not found
		return null;
		}

	// trimTarget = the number of bitmaps in to which the cache should be trimmed
	/**
	 * Puts a bitmap (and its key) in to the cache
	 */
	public synchronized void putBitmap( String key, Bitmap bitmap )
		{
		int i;
		long entryCount;
		CacheEntry bce = new CacheEntry( this );;

		bce.key = key;
		bce.bitmap = bitmap;
		// an older entry under the same key would be found first, so it goes
		for ( i = entries.size() - 1; i >= 0; i-- )
			if ( ( (CacheEntry) entries.get( i ) ).key.equals( key ) )
				entries.remove( i );
		entries.add( bce );
		// once cache limit has been reached, trim cache
		entryCount = entries.size();
		// With the defaults, the 21st distinct put makes entryCount 21, which exceeds 20, so 21 -
		// 10 = 11 entries are removed from the front and the 10 newest remain.
		if ( entryCount > maxEntries )
			for ( i = 0; i < ( entryCount - trimTarget ); i++ )
				entries.remove( 0 );
		}
	}
