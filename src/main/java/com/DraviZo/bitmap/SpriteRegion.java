/*
 * Holds a sprite's name and its unpadded rectangle in sheet pixels, as parsed from the index;
 * SpriteSheet pads and clamps it only when cropping.
 */
package com.DraviZo.bitmap;

public final class SpriteRegion
	{
	final SpriteSheet sheet;

	// region parameters
	String name;
	int left, top, width, height;

	public SpriteRegion( SpriteSheet spriteSheet, String spriteName, int spriteLeft, int spriteTop, int spriteWidth, int spriteHeight )
		{
		// store
		sheet = spriteSheet;
		name = spriteName;
		left = spriteLeft;
		top = spriteTop;
		width = spriteWidth;
		height = spriteHeight;
		}
	}
