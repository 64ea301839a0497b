/*
 * Wraps Android bitmap decoding, creation and cropping in retry loops that answer OutOfMemoryError
 * by requesting garbage collection, sleeping for a growing delay and trying again, up to ten
 * attempts. When attempts run out, the paths fall back to createPlaceholderBitmap, a 32x32 blank
 * bitmap, so callers usually get a non-null result. Zero dimensions and asset files that cannot be
 * opened return null instead. loadAssetBitmap feeds decodeStreamWithRetry, and loadResourceBitmap
 * delegates to loadResourceWithRetry.
 */
package com.DraviZo.bitmap;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/** Loads bitmaps and implements default values and retry alternatives. */
public final class BitmapLoader
	{
	/**
	 * Requests collection twice around a 200 ms pause before allocating; a null config falls back
	 * to ARGB_8888, the format every caller but createBitmapSafe gets.
	 */
	private static Bitmap createPlaceholderBitmap( Bitmap.Config bitmapConfig )
		{
		/* --- default in case all our attempts fail --- */
		System.gc();
		try
			{
			Thread.sleep( 200 );
			}
		catch ( InterruptedException ignore )
			{
			}

		// fallback: a small blank bitmap instead of a null
		System.gc();
		return Bitmap.createBitmap( 32, 32, bitmapConfig == null ? Bitmap.Config.ARGB_8888 : bitmapConfig );
		}

	/**
	 * Returns null for a null stream. A decoder returning null is passed straight back; only ten
	 * straight OutOfMemoryErrors (delays 0, 50, ... 450 ms) or any other exception yield the
	 * placeholder.
	 */
	private static Bitmap decodeStreamWithRetry(InputStream inputStream)
		{
		Bitmap bitmap;

		bitmap = null;

		if ( inputStream != null )
			{
			// retry if OOME
			for ( int i = 0; i < 10; i++ )
				{
				try
					{
					bitmap = BitmapFactory.decodeStream( inputStream );

					// decoded (possibly null): done
					return bitmap;
					}
				catch ( OutOfMemoryError oome )
					{
					// free memory, wait and try again
					System.gc();
					try
						{
						Thread.sleep( i * 50 );
						}
					catch ( InterruptedException ignore )
						{
						}
					}
				catch ( Exception ee )
					{
					Log.d( "@@@ERR", ee.getLocalizedMessage() );
					bitmap = createPlaceholderBitmap( null );
					break;
					}
				}

			if ( bitmap == null )
				{
				bitmap = createPlaceholderBitmap( null );
				}
			}

		return bitmap;
		}

	/** Loads a bitmap, then, if a new size is provided, scales it to the new dimensions, always safely. */
	private static Bitmap loadResourceWithRetry( Context context, int resourceId, int newWidth, int newHeight )
		{
		Bitmap bitmap, newBitmap;

		/* --- BITMAP LOADING bitmap --- */
		bitmap = null;
		// retry if OOME
		for ( int i = 0; i < 10; i++ )
			{
			try
				{
				// Once decoded, the bitmap is kept across iterations, so a failure while scaling
				// retries only the scaling step; a null decode sleeps i*25 ms (0 to 225) and loops
				// again.
				if ( bitmap == null )
					{
					bitmap = BitmapFactory.decodeResource( context.getResources(), resourceId );
					if ( bitmap == null )
						{
						System.gc();
						// wait and try again
						try
							{
							Thread.sleep( i * 25 );
							}
						catch ( InterruptedException ie )
							{
							}
						continue;
						}
					}
				// skip scaling when no new size was given
				if ( ( newWidth == 0 ) && ( newHeight == 0 ) )
					return bitmap;

				// ---- Bitmap loaded, now scale to the new dimensions --- //
				newBitmap = Bitmap.createScaledBitmap( bitmap, newWidth, newHeight, true );
				return newBitmap;
				}
			catch ( OutOfMemoryError oome )
				{
				System.gc();
				// wait and try again
				try
					{
					Thread.sleep( i * 25 );
					}
				catch ( InterruptedException ie )
					{
					}

				// will try to create and scale bitmap again on next iteration
				}
			catch ( Exception ee )
				{
				System.gc();
				// wait and try again
				try
					{
					Thread.sleep( i * 25 );
					}
				catch ( InterruptedException ie )
					{
					}

				// will try to create and scale bitmap again on next iteration
				}
			}

		// Reached after ten failed iterations, whether decoding kept returning null or decoding or
		// scaling kept throwing.
		bitmap = createPlaceholderBitmap( null );

		return bitmap;
		}

	/**
	 * Pass 0 for both sizes to get the bitmap at its decoded size.
	 */
	public static Bitmap loadResourceBitmap( Context context, int resourceID, int newWidth, int newHeight )
		{
		return loadResourceWithRetry(context, resourceID, newWidth, newHeight);
		}

	/** Creates a bitmap safely, avoiding OutOfMemoryErrors. */
	public static Bitmap createBitmapSafe( int width, int height, Bitmap.Config bitmapConfig )
		{
		Bitmap bitmap;

		// skip invalid dimension
		if ( ( width == 0 ) || ( height == 0 ) )
			return null;

		// Only OutOfMemoryError is caught; other failures, such as a negative dimension rejected
		// by Bitmap.createBitmap, propagate to the caller.
		for ( int i = 0; i < 10; i++ )
			{
			try
				{
				// create the blank new bitmap
				bitmap = Bitmap.createBitmap( width, height, bitmapConfig );
				// all done
				return bitmap;
				}
			catch ( OutOfMemoryError oome )
				{
				System.gc();
				// wait and try again
				try
					{
					Thread.sleep( i * 25 );
					}
				catch ( InterruptedException ie )
					{
					}

				// will try to create bitmap again on next iteration
				}
			}

		return createPlaceholderBitmap( bitmapConfig );
		}

	/** Crops a bitmap safely, avoiding OutOfMemoryErrors. */
	public static Bitmap cropBitmapSafe( Bitmap source, int left, int top, int width, int height )
		{
		Bitmap bitmapPart;

		// skip invalid dimension
		if ( ( width == 0 ) || ( height == 0 ) )
			return null;

		// Only OutOfMemoryError is retried; SpriteSheet.cropRegion clamps the rectangle to the
		// source before calling this.
		for ( int i = 0; i < 10; i++ )
			{
			try
				{
				// crop the region into a new bitmap
				bitmapPart = Bitmap.createBitmap( source, left, top, width, height );
				// all done
				return bitmapPart;
				}
			catch ( OutOfMemoryError oome )
				{
				System.gc();
				// wait and try again
				try
					{
					Thread.sleep( i * 25 );
					}
				catch ( InterruptedException ie )
					{
					}

				// will try to create bitmap again on next iteration
				}
			}

		return createPlaceholderBitmap( null );
		}

	public static Bitmap loadAssetBitmap( Context context, String assetName )
		{
		Bitmap bitmap;
		AssetManager assetManager;

		assetManager = context.getAssets();

		bitmap = null;

		// try-with-resources closes the asset stream after decoding; a missing asset or a close
		// failure surfaces as IOException and yields null, which SpriteSheet.ensureLoaded relies
		// on to fall back from png to jpg.
		try ( InputStream inputStream = assetManager.open( assetName ) )
			{
			bitmap = decodeStreamWithRetry( inputStream );
			}
		catch ( IOException e1 )
			{
			bitmap = null;
			}

		return bitmap;
		}
	}
