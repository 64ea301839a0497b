/*
 * Serves named sub-images of one sheet image stored under assets. The sheet comes from assetName
 * plus .png, else .jpg, and the regions from assetName plus .txt, where each line gives a name,
 * one further token and left, top, width, height. Public getters reload the sheet whenever it is
 * null or recycled, look up the region, crop it with optional padding through cropRegion and
 * BitmapLoader.cropBitmapSafe, then scale. All methods synchronize on the sheet object.
 */
package com.DraviZo.bitmap;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/** Loads and encapsulates a sprite sheet and its elements. */
public final class SpriteSheet
	{
	String assetName;  // asset name WITHOUT extension; an image type extension will be added automatically

	// pixel margin for cropped region
	int marginX  = 0;
	int marginY  = 0;

	// pixel dimension to add to the cropped region
	int extraWidth  = 0;
	int extraHeight  = 0;

	/** A key will be the entry name as read from the index, value will be an instance of SpriteRegion. */
	private HashMap regions;
	private Bitmap sheet;

	public SpriteSheet( String assetPath )
		{
		// init
		regions = new HashMap();
		sheet = null;
		assetName = assetPath;
		}

	/**
	 * Turns on padding: the crop origin moves one pixel up and left, and each axis grows by margin
	 * plus extra, three pixels in all.
	 */
	public SpriteSheet( String assetPath, byte margin )
		{
		// init
		regions = new HashMap();
		sheet = null;
		assetName = assetPath;
		marginX = 1;
		marginY = 1;
		extraWidth  = 2;
		extraHeight = 2;
		}

	/** Reads a set of text lines from an asset into a String array (empty lines ignored). */
	private static ArrayList readAssetLines( Context context, String fileName )
		{
		ArrayList items;
		String line;

		items = new ArrayList();
		AssetManager assetManager = context.getAssets();

		// Trimmed, non-empty lines are kept in file order; on an open or read error the error is
		// logged and the lines read so far are returned, possibly none.
		try ( BufferedReader reader = new BufferedReader( new InputStreamReader( assetManager.open( fileName ) ) ) )
			{
			while ( true )
				{
				line = reader.readLine();

				if ( line == null )
					break;

				line = line.trim();

				if ( line.length() > 0 )
					items.add( line );
				}
			}
		catch ( IOException e )
			{
			Log.d( "@@@JDP", "ERROR:" + e.getLocalizedMessage() );
			}

		return items;
		}

	/** Loads the sheet bitmap (png, else jpg) and, if still missing, the region index. */
	private synchronized void ensureLoaded( Context context )
		{
		// The sheet is reloaded on every call, while the index is parsed only while regions is
		// empty, so a reload after recycling keeps the parsed regions.
		sheet = BitmapLoader.loadAssetBitmap( context, assetName +".png" );

		if ( sheet == null )
			sheet = BitmapLoader.loadAssetBitmap( context, assetName +".jpg" );

		if ( regions.isEmpty() )
			parseIndex( context );
		}

	/** Parse the index file. */
	private synchronized void parseIndex( Context context )
		{
		String line, entryName;
		String[] tokens;
		ArrayList arrLines;
		int i, left, top, width, height;

		// parse index file
		arrLines = readAssetLines( context, assetName +".txt" );
		// Lines of fewer than six tokens are skipped; a later line with the same name replaces the
		// earlier region, and a non-numeric coordinate throws NumberFormatException out to the
		// calling getter.
		for ( i = 0; i < arrLines.size(); i++ )
			{
			line = (String) arrLines.get( i );
			// Example: 'hero x 10 20 32 48' splits into six tokens and stores hero at (10,20)
			// sized 32x48; the second token is never read.
			tokens = line.split( "\\s+" );
			if ( tokens.length == 6 )
				{
				// one word name
				entryName = tokens[ 0 ];

				// sprite parameters
				left = Integer.parseInt( tokens[ 2 ] );
				top = Integer.parseInt( tokens[ 3 ] );
				width = Integer.parseInt( tokens[ 4 ] );
				height = Integer.parseInt( tokens[ 5 ] );

				// store
				regions.put( entryName, new SpriteRegion( this, entryName, left, top, width, height ) );
				}
			else if ( tokens.length > 6 )
				{
				int j;

				// composite name
				left = Integer.parseInt( tokens[ tokens.length - 4 ] );
				top = Integer.parseInt( tokens[ tokens.length - 3 ] );
				width = Integer.parseInt( tokens[ tokens.length - 2 ] );
				height = Integer.parseInt( tokens[ tokens.length - 1 ] );
				entryName = "";
				// The name joins every token before the fifth from last: 'big tree x 0 0 64 64'
				// has seven tokens, j runs 0 and 1, giving 'big tree'.
				for ( j = 0; j < tokens.length - 5; j++ )
					{
					if ( j > 0 )
						entryName += " ";

					entryName += tokens[ j ];
					}

				// store
				regions.put( entryName, new SpriteRegion( this, entryName, left, top, width, height ) );
				}
			}
		}

	/** Returns the list of region bitmap names. */
	public synchronized ArrayList getRegionNames( Context context )
		{
		Set set;
		Iterator i;
		Map.Entry me;
		ArrayList result;

		// ensure sheet is loaded
		if ( ( sheet == null ) || sheet.isRecycled() )
			ensureLoaded( context );

		// extract the names
		result = new ArrayList();
		// HashMap iteration order is unspecified, so names come back in no particular order.
		set = regions.entrySet();
		i = set.iterator();

		while ( i.hasNext() )
			{
			me = (Map.Entry) i.next();
			result.add( me.getKey() );
			}

		return result;
		}

	/** Crop a region - does not reload resources if missing. */
	private synchronized Bitmap cropRegion( SpriteRegion spriteRegion )
		{
		Bitmap spriteBitmap;
		int left, top, width, height;

		// Returns null when the region is missing or the sheet could not be loaded; it never
		// triggers a load itself.
		if ( ( spriteRegion == null ) || ( sheet == null ) )
			return null;

		// add padding BUT carefully handle edges
		left = spriteRegion.left - marginX;
		if ( left < 0 )
			left = 0;

		top = spriteRegion.top  - marginY;
		if ( top < 0 )
			top = 0;

		// Example with margins 1 and extras 2 on a 100x100 sheet: a region at left 95, width 5
		// gives left 94 and width 5+1+2 = 8; 94+8 exceeds 100, so width becomes 6. A region at
		// left 0 keeps left 0 and width 8.
		width = spriteRegion.width + marginX + extraWidth;
		if ( left + width > sheet.getWidth() )
			width = sheet.getWidth() - left;

		height = spriteRegion.height + marginY + extraHeight;
		if ( top + height > sheet.getHeight() )
			height = sheet.getHeight() - top;

		// crop the padded region
		spriteBitmap = BitmapLoader.cropBitmapSafe( sheet, left, top, width, height );

		return spriteBitmap;
		}

	/** Gets a region scaled to the given size, loading the sheet if needed. */
	public synchronized Bitmap getRegionScaled( Context context, String regionName, int newWidth, int newHeight )
		{
		Bitmap scaledBitmap, spriteBitmap;
		SpriteRegion region;

		// ensure sheet is loaded
		if ( ( sheet == null ) || sheet.isRecycled() )
			ensureLoaded( context );

		// get the sprite region
		region = (SpriteRegion) regions.get( regionName );
		// Scales to exactly the requested size, ignoring aspect ratio, and it is the padded crop,
		// not the raw region, that gets scaled.
		if ( region != null )
			{
			// crop region
			spriteBitmap = cropRegion( region );

			// scale based on the new parameters
			if ( spriteBitmap != null )
				scaledBitmap = Bitmap.createScaledBitmap( spriteBitmap, newWidth, newHeight, true );
			else
				scaledBitmap = null;
			}
		else
			scaledBitmap = null;

		return scaledBitmap;
		}

	/** Gets a region scaled to fit the given dimension, keeping its aspect ratio; loads the sheet if needed. */
	public synchronized Bitmap getRegionFitted( Context context, String regionName, int newDimension )
		{
		Bitmap scaledBitmap, spriteBitmap;
		SpriteRegion region;
		int currentWidth, currentHeight, newWidth, newHeight;

		// ensure sheet is loaded
		if ( ( sheet == null ) || sheet.isRecycled() )
			ensureLoaded( context );

		// get the sprite region
		region = (SpriteRegion) regions.get( regionName );
		if ( region != null )
			{
			// crop region
			spriteBitmap = cropRegion( region );

			// scale the regions to fit the new dimension required
			if ( spriteBitmap != null )
				{
				currentWidth = spriteBitmap.getWidth();
				currentHeight = spriteBitmap.getHeight();

				if ( currentWidth == currentHeight )
					{
					newWidth = newDimension;
					newHeight = newDimension;
					}
				else
					{
					// The ratio comes from the padded crop. Example: a 200x100 crop fitted to 50
					// gives ratio 2.0, width 50, height 25; a 100x200 crop gives ratio 0.5, height
					// 50, width 25. The int cast truncates fractions.
					float ratio = (float) currentWidth / (float) currentHeight;
					if ( currentWidth > currentHeight )
						{
						newWidth = newDimension;
						newHeight = (int) ( (float) newDimension / ratio );
						}
					else
						{
						newHeight = newDimension;
						newWidth = (int) ( (float) newDimension * ratio );
						}
					}

				scaledBitmap = Bitmap.createScaledBitmap( spriteBitmap, newWidth, newHeight, true );
				}
			else
				scaledBitmap = null;
			}
		else
			scaledBitmap = null;

		return scaledBitmap;
		}
	}
