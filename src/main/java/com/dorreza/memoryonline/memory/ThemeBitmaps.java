package com.dorreza.memoryonline.memory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.DraviZo.bitmap.BitmapCache;
import com.DraviZo.bitmap.BitmapLoader;
import com.DraviZo.bitmap.SpriteSheet;
import com.dorreza.memoryonline.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Carga los sprites de cada tema y genera (con caché) los bitmaps de anverso y dorso de las cartas.
 */
public final class ThemeBitmaps {
    
	// Colores usados para generar las cartas de letras y de figuras
	private static final int[] PALETTE = new int[]{
		-596922, -283328, -957884, -2087883, -5366193, -1019993, -8761954, -12483900,
		-15262136, -14533072, -10580137, -7354273, -9451843, -1335445, -4691871
	}; 
	
	// Sprites de cada tema ya cargados
	private HashMap themes = null;
	private BitmapCache bitmapCache = null;
	private Paint ditherPaint = null;
	private Paint textPaint = null;

	
	/**
	 * Constructor predeterminado
	 */
	public ThemeBitmaps(){
		
		// crear la lista de temas
		this.themes = new HashMap();
		this.bitmapCache = new BitmapCache(100, 200);
		ditherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ditherPaint.setDither(true);

	}
	
	/**
	 * Obtener los sprites de un tema, creándolos la primera vez
	 * @param themeCode Código del tema
	 * @return los sprites del tema, o null si el código no es válido
	 */
	private SpriteSheet loadTheme(int themeCode) {
		String themeName;
		
		// Sheets are created on first use and kept for the life of this object. Invalid codes
		// return null and are never cached.
		SpriteSheet spriteSheet = (SpriteSheet)themes.get(themeCode);
		if (spriteSheet == null) {
			switch(themeCode){
				case 1: 
					themeName = "android"; 
					break;
				case 2: 
					themeName = "animals"; 
					break;
				case 3: 
					themeName = "deckpoker";
					break;
				case 4: 
					themeName = "deckspanish";
					break;
				case 5: 
					themeName = "faces"; 
					break;
				case 6: 
					themeName = "flagsbig"; 
					break;
				case 7: 
					themeName = "food"; 
					break;
				case 8: 
					themeName = "gems"; 
					break;		
				case 9: 
					themeName = "objects"; 
					break;
				case 10: 
					themeName = "emoji"; 
					break;
				case 11: 
					// Theme 11 still needs a sheet here, because getCardNames and getBitmap return
					// null when loadTheme does; its cards are drawn as text.
					themeName = "*"; 
					break;
				case 12: 
					themeName = "shapes"; 
					break;
				default: 
					return null;
			} 
			spriteSheet = new SpriteSheet(themeName);
			themes.put(themeCode, spriteSheet);
		}
		

		return spriteSheet;
	}
	
	
	/**
	 * Obtener la escala por defecto para sprites de un theme
	 * @param themeCode Código del tema
	 * @return escala
	 */
	public static float getScale(int themeCode){
		// Deck themes 3 and 4 get 2/3, all others 1.
		return (MemoryParameters.isDeckType(themeCode))?(2f/3f):1.0f;
	}
	
	
	/**
	 * Obtener los nombres de las cartas de un tema
	 * @param context
	 * @param themeCode Código del tema
	 * @return lista con los nombres de cartas, o null si el tema no es válido
	 */ 
	public final ArrayList getCardNames(Context context, int themeCode){
		SpriteSheet sprite = loadTheme(themeCode); // asegurar cargado
		ArrayList names = null;
		if(sprite != null){
			// Names have the form name@hex, where hex comes from Integer.toHexString; getBitmap
			// splits them at the first '@'. The list order follows PALETTE, so reordering it
			// changes which cards a given seed keeps.
			if(themeCode == 12){
				// todas las figuras combinadas con todos los colores
				ArrayList cardNames2 = sprite.getRegionNames(context);
				names = new ArrayList();
				for(int c = 0; c<PALETTE.length;c++){
					final int color = PALETTE[c];
					for(int t = 0; t < cardNames2.size(); t++){
						String cName = (String) cardNames2.get(t);
						names.add(cName+"@"+Integer.toHexString(color));
					}
				}
				

			} else if(themeCode == 11){
				// letras y dígitos combinados con todos los colores
				names = new ArrayList();
				for(int c = 0; c<PALETTE.length;c++){
					final int color = PALETTE[c];
					// The bound 35 must equal the length of the character string; this gives 15
					// colours × 35 = 525 names.
					for(int t = 0; t < 35; t++){
						String cName = "ABCDEFGHIJKLMNOPRSTUVWXYZ1234567890".charAt(t)+"";
						names.add(cName+"@"+Integer.toHexString(color));
					}
				}
			} else {
				names = sprite.getRegionNames(context);
			}
				
		}
		return names;
	}


	/**
	 * Obtener como mucho maxN nombres de cartas de un tema, elegidos al azar según una semilla
	 * @param context
	 * @param code Código del tema
	 * @param seed Semilla del generador aleatorio
	 * @param maxN Número máximo de nombres
	 * @return lista con los nombres de cartas
	 */ 
	public final ArrayList getShuffledNames(Context context, int code, int seed, int maxN){
		ArrayList regions = new ArrayList();
		// An invalid theme code makes getCardNames return null, and addAll then throws
		// NullPointerException.
		regions.addAll(getCardNames(context, code));

		Random randomSeed = new Random(seed); // seleccionar según una semilla específica
		
		// quitar elementos al azar hasta dejar maxN
		while (regions.size() > maxN) {
			// The same seed and the same name list always leave the same cards. The remaining
			// names keep their original order. maxN of 0 or less leaves an empty list.
			regions.remove(randomSeed.nextInt(regions.size()));
		}

		return regions;
	}

	
	/**
	 * Obtener el bitmap del anverso de una carta
	 * @param context
	 * @param themeCode Código del tema
	 * @param code Nombre de la carta
	 * @param width Ancho
	 * @param height Alto
	 * @return el bitmap, o null si no se pudo generar
	 */
	public final Bitmap getBitmap(Context context, int themeCode, String code, int width, int height){ 
		
		// The size is part of the key, so each card size is generated and cached separately.
		final String bCardKey = themeCode + "." + code + "." + width + "." + height;
		
		Bitmap bCard = bitmapCache.getBitmap(bCardKey); 
		if(bCard == null){
			
			SpriteSheet bTheme = loadTheme(themeCode);
			if(bTheme != null){
				if(MemoryParameters.isDeckType(themeCode)){
					// barajas: la carta ocupa todo el bitmap
					bCard = bTheme.getRegionScaled(context, code, width, height);
				} else {
					// One front background per size, shared by every non-deck card of that size.
					final String fondoKey = "fore1." + width + "." + height;
					Bitmap fondo = bitmapCache.getBitmap(fondoKey);
					if(fondo == null){
						fondo = BitmapLoader.loadResourceBitmap(context, R.drawable.fore1, width, height);
						bitmapCache.putBitmap(fondoKey, fondo);
					}
					
					bCard = BitmapLoader.createBitmapSafe(width, height, Bitmap.Config.ARGB_8888);
					final Canvas canvas = new Canvas(bCard);
					canvas.drawBitmap(fondo, 0, 0, null);
				
					final float MARGEN = 0.10f;
					// The margin is 10% of each side, or 15% for theme 10. For example, width 200
					// gives mw 20 (30 for emoji) and an icon area 160 wide (140).
					int mw = (int)(width * ((themeCode == 10)?0.15f:MARGEN));
					int mh = (int)(height * ((themeCode == 10)?0.15f:MARGEN));
					
					if(themeCode == 9){
						// auto escalar
						Bitmap bitmapicon = bTheme.getRegionFitted(context, code, Math.min(width-(mw*2), height-(mh*2)));
						canvas.drawBitmap(bitmapicon, (width - bitmapicon.getWidth())/2, (height - bitmapicon.getHeight())/2, ditherPaint); 
					} else if(themeCode == 10){
						// emoji con sombra
						final Bitmap bitmapicon = bTheme.getRegionScaled(context, code, width-mw-mw, height-mh-mh);
						Paint p = new Paint();
						p.setColorFilter(new PorterDuffColorFilter(0xFF606060, PorterDuff.Mode.SRC_IN));
						// A grey silhouette is drawn first, offset by a quarter margin, and the
						// icon is drawn over it.
						canvas.drawBitmap(bitmapicon, mw+mw/4, mh+mh/4, p);
						canvas.drawBitmap(bitmapicon, mw, mh, ditherPaint); 
					} else if(themeCode == 12){
						// figura coloreada, el código tiene la forma nombre@color
						final int offset = code.indexOf('@');
						// A code without '@' leaves only the front background, and that result is
						// still cached.
						if(offset >= 0){
							final Bitmap bitmapicon = bTheme.getRegionScaled(context, code.substring(0, offset), width-mw-mw, height-mh-mh);
							
							final String codedColor = code.substring(offset+1); 
							// Parsed as long because toHexString of a negative colour has 8
							// digits. For example, "ffffffff" is 4294967295, which is too large
							// for an int, and the cast turns it back into -1.
							final int color = (int)Long.valueOf(codedColor, 16).longValue(); 
							
							// sombra
							canvas.drawBitmap(bitmapicon, mw/2+mw, mh/2+mh, ditherPaint);
							
							// Superponer color en modo SRC_IN
							Paint p = new Paint();
							p.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
							canvas.drawBitmap(bitmapicon, mw, mh, p);
						}
					} else if(themeCode == 11){
						// letra coloreada, el código tiene la forma letra@color
						final int offset = code.indexOf('@');
						if(offset >= 0){
								
							final String codedLetter = code.substring(0, offset);
							
							final String codedColor = code.substring(offset+1); 
							final int color = (int)Long.valueOf(codedColor, 16).longValue(); 
							
							// The paint and font are created once and reused. Size, colour and
							// style are set again before every draw because earlier calls change
							// them.
							if(textPaint == null){
								final Typeface font = Typeface.createFromAsset(context.getAssets(), "sourcecod7.ttf");
								
								textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
								textPaint.setDither(true);
								textPaint.setTypeface(font);
						        textPaint.setTextAlign(Paint.Align.CENTER);

							}
							
							// Tamaño: medir con un tamaño grande y escalar para que quepa en la carta
							float border = height * 0.03f;
							// Border is 3% of the height, at least 1; height 100 gives 3.
							if(border <= 1.1f)border = 1;
							// Measures at size 200 and scales to the card. For a 100×150 card and
							// 100×140 bounds, scaleW is 200 and scaleH is about 214, so the final
							// size is 200 × 0.7 = 140.
							final float size = 200;
							textPaint.setTextSize(size);
							
							Rect bounds = new Rect();
				            // Only the first character is measured; theme 11 names from
				            // getCardNames have one character before '@'.
				            textPaint.getTextBounds(codedLetter, 0, 1, bounds);
				            final float scaleW =  size * width /bounds.width();
				            final float scaleH =  size * height /bounds.height();

				            textPaint.setTextSize(Math.min(scaleW, scaleH) * 0.7f);
				            textPaint.getTextBounds(codedLetter, 0, 1, bounds);

							// sombra
				            textPaint.setColor(0xFF909090);
				            textPaint.setStyle(Paint.Style.FILL);
				            canvas.drawText(codedLetter, (width/2+border*2) , height/2 + bounds.height()/2 + border*2, textPaint);
		
				            // letra color principal
				            textPaint.setColor(color);
				            textPaint.setStyle(Paint.Style.FILL);
				            // The baseline is set half the glyph height below the centre, which
				            // centres the letter vertically.
				            canvas.drawText(codedLetter, width/2, height/2 + bounds.height()/2, textPaint);
				            
				            // trazo con borde
				            textPaint.setColor(0xFF202020);
				            textPaint.setStyle(Paint.Style.STROKE);
				            textPaint.setStrokeWidth(border);
				            
				            canvas.drawText(codedLetter, width/2, height/2 + bounds.height()/2, textPaint);
				            
				            textPaint.setColor(color);

						}
					} else{
						canvas.drawBitmap(bTheme.getRegionScaled(context, code, width-mw-mw, height-mh-mh), mw, mh, ditherPaint); 
					}
				}
				// A deck region can come back null; only non-null cards are cached.
				if(bCard != null){
					bitmapCache.putBitmap(bCardKey, bCard);
				}
			} else {
				bCard = null;
			}
		}
		

		return bCard;
	}

	
	
	/**
	 * Obtener el bitmap para el dorso de una carta de un tema particular
	 * @param context
	 * @param themeTipe Código del tema (las barajas usan sus propios dorsos)
	 * @param styleCode Estilo del dorso
	 * @param width Ancho
	 * @param height Alto
	 * @return el bitmap, o null si no se pudo cargar
	 */
	public final Bitmap getBackBitmap(Context context, int themeTipe, int styleCode, int width, int height){

		int codeInt = 0; 
		
		final String bBackKey = themeTipe + "." + styleCode + "." + width + "." + height;
		
		Bitmap bDrawable = bitmapCache.getBitmap(bBackKey); 
		if(bDrawable == null){
			// Same test as MemoryParameters.isDeckType. Deck styles outside 2–7 fall back to
			// backcard1, and other styles outside 1–6 fall back to back1.
			if((themeTipe == 3) || (themeTipe == 4)){
				switch(styleCode){				 
					case 2:
						codeInt = R.drawable.backcard2;
						break;
					case 3:
						codeInt = R.drawable.backcard3;
						break;
					case 4:
						codeInt = R.drawable.backcard4;
						break;
					case 5:
						codeInt = R.drawable.backcard5;
						break;
					case 6:
						codeInt = R.drawable.backcard6;
						break;
					case 7:
						codeInt = R.drawable.backcard7;
						break;
					default:
						codeInt = R.drawable.backcard1;
					break;
				}
			} else {
				switch(styleCode){	
					
					case 1:
						codeInt = R.drawable.back1;
						break;
					case 2:
						codeInt = R.drawable.back2;
						break;
					case 3:
						codeInt = R.drawable.back3;
						break;
					case 4:
						codeInt = R.drawable.back4;
						break;
					case 5:
						codeInt = R.drawable.back5;
						break;
					case 6:
						codeInt = R.drawable.back6;
						break;
					default:
						codeInt = R.drawable.back1;
					break;
				}

			}
			
			bDrawable = BitmapLoader.loadResourceBitmap(context, codeInt, width, height);
			// A failed load is not cached, so the next call tries again.
			if(bDrawable != null){
				bitmapCache.putBitmap(bBackKey, bDrawable);
				
			} else {
				bDrawable = null;
			}
		}
		
		return bDrawable;
	}

	
}
