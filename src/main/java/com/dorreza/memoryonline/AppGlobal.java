/*
 * Holds application-wide state that the activities reach through getApplicationContext(): bitmap
 * caches, lazily loaded typefaces, the chosen language, the screen size, session stats and one
 * analytics tracker. onCreate builds the caches and the session stats, so the getters below need
 * it to have run first. Each bitmap getter looks up a cache by a string key made from the resource
 * or name and the requested size. On a miss it decodes or cuts a new bitmap and stores it.
 * Decoding and allocation retry on OutOfMemoryError after a garbage collection and a growing
 * pause.
 */
package com.dorreza.memoryonline;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.DraviZo.InterstitialManager;
import com.DraviZo.HelpDialog;
import com.DraviZo.LocaleUtils;
import com.DraviZo.RateOffer;
import com.DraviZo.bitmap.BitmapCache;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorreza.memoryonline.memory.ThemeBitmaps;
import com.dorreza.memoryonline.messages.SessionState;

	public class AppGlobal extends Application {
		public InterstitialManager interstitial = null;
		public int interstitialCount = 0;

		public long startTime = 0L;
		public long lastInterstitialTime = 0L;

		/**
		 * Decoded resource bitmaps under the key "resId_width_height"; getBitmap and
		 * getBitmapFitted both read and write it, so they share entries for the same resource and
		 * size.
		 */
		private BitmapCache pieceCache = null;
		/**
		 * Each sprite sheet is paired with a small cache of its scaled regions, keyed by region
		 * name plus size.
		 */
		private com.DraviZo.bitmap.SpriteSheet avatarCache = null;
		private BitmapCache avatarSmallCache = null;

		private com.DraviZo.bitmap.SpriteSheet flagCache = null;
		private BitmapCache flagSmallCache = null;

		private com.DraviZo.bitmap.SpriteSheet imageCache = null;

		private BitmapCache imageSmallCache = null;

		private com.DraviZo.bitmap.SpriteSheet diamondCache = null;
		private BitmapCache diamondSmallCache = null;

		private ThemeBitmaps memoryTheme = null;

		/**
		 * Zero means not yet known: initScreenSize fills only zero dimensions, and setScreenSize
		 * never stores a non-positive value.
		 */
		public float screenWidth = 0;
		public float screenHeight = 0;

		private Typeface alegrayFont = null, ralewayFont = null, lachataFont = null, candalFont = null, sourceCodeFont = null, blipoFont = null, telegramaFont = null;

		public SessionState gameStats = null;

		private String language = "";
		public RateOffer rateOffer = new RateOffer();

		public final ThemeBitmaps getMemoryTheme() {
			return memoryTheme;
		}

		/**
		 * Updates the field and stores it under "lang" in "gamesets"; commit writes synchronously,
		 * so a later getLanguage in a new process reads it back.
		 */
		public final void setLanguage(final Context context, final String lang) {
			language = lang;
			SharedPreferences game_settings = context.getSharedPreferences("gamesets", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = game_settings.edit();
			editor.putString("lang", language);

			editor.commit();
		}

		/**
		 * Resolves in this order: the field, then the stored "lang" preference, then the device
		 * language if it exactly matches an entry of R.array.lang_langs, else "en". The fallback
		 * is persisted through setLanguage. Example: nothing is stored and the device language
		 * "xx" is not listed, so "en" is saved and returned, and later calls return it straight
		 * from the field.
		 */
		public final String getLanguage(final Context context) {
			boolean use_default = false;
			if (language != null && language.length() > 0) {
				return language;
			} else {
				SharedPreferences game_settings = context.getSharedPreferences("gamesets", Context.MODE_PRIVATE);

				language = game_settings.getString("lang", "");
				if (language != null && language.length() > 0) {
					return language;
				} else {
					language = null;
					use_default = true;
				}
			}

			if (use_default) {
				String locale_lang = LocaleUtils.getLanguage();
				if (locale_lang != null) {
					final Resources resources = context.getResources();
					CharSequence[] avail_langs = resources.getTextArray(R.array.lang_langs);

					boolean found = false;
					for (int i=0; i < avail_langs.length; i++) {
						if (locale_lang.equals(avail_langs[i].toString())) {
							found = true;
							break;
						}
					}

					if (found) {
						setLanguage(context, locale_lang);
					} else {
						setLanguage(context, "en");
					}
				} else {
					setLanguage(context, "en");
				}
				return language;
			}
			return null;
		}

		public final void setScreenSize(int width, int height) {
			if (width > 0) {
				screenWidth = width;
			}
			if (height > 0) {
				screenHeight = height;
			}
		}

		public final void initScreenSize(Activity activity) {
			if (screenWidth == 0) {
				screenWidth = LocaleUtils.getScreenWidth(activity);
			}
			if (screenHeight == 0) {
				screenHeight = LocaleUtils.getScreenHeight(activity);
			}
		}

		@Override
		public void onCreate() {
			super.onCreate();
			try {
				// Loads and initialises the AsyncTask class on the thread running onCreate; any
				// failure is ignored.
				Class.forName("android.os.AsyncTask");
			} catch (Throwable ignore) {}
			super.onCreate();

			pieceCache = new BitmapCache(100, 100);

			avatarCache = new com.DraviZo.bitmap.SpriteSheet("avatars");
			avatarSmallCache = new BitmapCache(10, 64);

			flagCache = new com.DraviZo.bitmap.SpriteSheet("flags");
			flagSmallCache = new BitmapCache(10, 64);

			imageCache = new com.DraviZo.bitmap.SpriteSheet("images", (byte) 0);
			imageSmallCache = new BitmapCache(10, 64);

			diamondCache = new com.DraviZo.bitmap.SpriteSheet("diamonds");
			diamondSmallCache = new BitmapCache(12, 64);

			gameStats = new SessionState();

			memoryTheme = new ThemeBitmaps();

			startTime = System.currentTimeMillis();
		}

		/**
		 * Codes 1 to 7 each map to one font asset, created on first request and kept in its field;
		 * any other code returns null. If creating the font throws, Typeface.DEFAULT is returned
		 * and the field stays null, so the next call tries the asset again.
		 */
		public final Typeface getTypeface(Context context, int typFace) {
			Typeface ret = null;
			if (typFace == 1 && alegrayFont != null) {
				ret = alegrayFont;
			} else if (typFace == 2 && ralewayFont != null) {
				ret = ralewayFont;
			} else if (typFace == 3 && lachataFont != null) {
				ret = lachataFont;
			} else if (typFace == 4 && candalFont != null) {
				ret = candalFont;
			} else if (typFace == 5 && sourceCodeFont != null) {
				ret = sourceCodeFont;
			} else if (typFace == 6 && blipoFont != null) {
				ret = blipoFont;
			} else if (typFace == 7 && telegramaFont != null) {
				ret = telegramaFont;
			} else {
				try {
					if (typFace == 1) {
						alegrayFont = ret = Typeface.createFromAsset(context.getAssets(), "alegrayareg.ttf");
					} else if (typFace == 2) {
						ralewayFont = ret = Typeface.createFromAsset(context.getAssets(), "ralewayreg.ttf");
					} else if (typFace == 3) {
						lachataFont = ret = Typeface.createFromAsset(context.getAssets(), "lachatanormal.ttf");
					} else if (typFace == 4) {
						candalFont = ret = Typeface.createFromAsset(context.getAssets(), "candal.ttf");
					} else if (typFace == 5) {
						sourceCodeFont = ret = Typeface.createFromAsset(context.getAssets(), "sourcecod4.ttf");
					} else if (typFace == 6) {
						blipoFont = ret = Typeface.createFromAsset(context.getAssets(), "blipo.ttf");
					} else if (typFace == 7) {
						telegramaFont = ret = Typeface.createFromAsset(context.getAssets(), "telegrama.otf");
					}
				} catch (Exception ignore) {
					ret = Typeface.DEFAULT;
				}
			}
			return ret;
		}

		/**
		 * Makes up to ten attempts. A null decode or any thrown error leads to System.gc() and a
		 * sleep of 25 ms times the attempt count (0, 25, 50 … 225 ms). A bitmap that decoded is
		 * kept across attempts, so only the scaling is retried. Returns null after ten failures.
		 */
		private static Bitmap decodeScaledBitmap(Context context, int resId, int widthPixels, int heightPixels) {
			int attempt = 0;
			Bitmap bitmap = null;
			while (attempt < 10) {
				try {
					if (bitmap == null) {
						bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
						if (bitmap == null) {
							System.gc();
							long delay = 25 * attempt;
							try {
								Thread.sleep(delay);
							} catch (InterruptedException ignored) {}
							attempt++;
							continue;
						}
					}
					// When either target is nonzero, the bitmap is resized to exactly widthPixels
					// by heightPixels with filtering, ignoring aspect ratio; 0, 0 returns the
					// decoded size.
					if (widthPixels != 0 || heightPixels != 0 || bitmap == null) {
						bitmap = Bitmap.createScaledBitmap(bitmap, widthPixels, heightPixels, true);
						return bitmap;
					}
					return bitmap;
				} catch (OutOfMemoryError outOfMemoryError) {
					System.gc();
					long delay = 25 * attempt;
					try {
						Thread.sleep(delay);
					} catch (InterruptedException ignored) {}
					attempt++;
				} catch (Exception e) {
					System.gc();
					long delay = 25 * attempt;
					try {
						Thread.sleep(delay);
					} catch (InterruptedException ignored) {}
					attempt++;
				}
			}
			return null;
		}

		/**
		 * Returns null when either dimension is zero. Only OutOfMemoryError is retried, ten times
		 * with the same growing pause. After that a 100 by 100 bitmap of the same config is
		 * created outside the try, so the caller can get a smaller bitmap than it asked for.
		 */
		public static Bitmap createBitmapSafe(int width, int height, Bitmap.Config config) {
			if (width != 0 && height != 0)  {
				Bitmap bitmap = null;
				int attempt = 0;
				while (attempt < 10) {
					try {
						bitmap = Bitmap.createBitmap(width, height, config);
						return bitmap;
					} catch (OutOfMemoryError outOfMemoryError) {
						System.gc();
						long delay = 25 * attempt;
						try {
							Thread.sleep(delay);
						} catch (InterruptedException ignored) {}
						attempt++;
					}
				}
				bitmap = Bitmap.createBitmap(100, 100, config);
				return bitmap;
			}
			return null;
		}

		/**
		 * Synchronized on the application, so a lookup and an insert from different threads do not
		 * interleave. Example: resId 5 at 120 by 80 uses the key "5_120_80". An entry is reused
		 * only if it is not recycled and is exactly 120 by 80; otherwise the resource is decoded
		 * again and replaces it. A failed decode returns null and leaves the cache as it was.
		 */
		public final synchronized Bitmap getBitmap(Context context, int resId, int scaleWd, int scaleHe) {
			String cachKey;
			Bitmap bitmap;

			cachKey = Integer.toString(resId) + "_" + Integer.toString(scaleWd) + "_" + Integer.toString(scaleHe);
			bitmap = pieceCache.getBitmap(cachKey);

			if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() != scaleWd || bitmap.getHeight() != scaleHe) {


				bitmap = decodeScaledBitmap(context, resId, scaleWd, scaleHe);

				if (bitmap != null) {
					pieceCache.putBitmap(cachKey, bitmap);
				}
			}
			return bitmap;
		}

		/**
		 * Decodes at natural size. If that differs from the target, the method draws the image
		 * stretched onto a new RGB_565 bitmap of exactly scaleWd by scaleHe, which has no alpha
		 * channel. Because it uses getBitmap's key format, either method may return a bitmap the
		 * other stored.
		 */
		public final synchronized Bitmap getBitmapFitted(Context context, int resId, int scaleWd, int scaleHe) {
			String cachKey;
			Bitmap bitmap;

			cachKey = Integer.toString(resId) + "_" + Integer.toString(scaleWd) + "_" + Integer.toString(scaleHe);
			bitmap = pieceCache.getBitmap(cachKey);

			if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() != scaleWd || bitmap.getHeight() != scaleHe) {
				bitmap = null;

				Bitmap newBitmap = decodeScaledBitmap(context, resId, 0, 0);

				if (newBitmap != null) {
					if (newBitmap.getWidth() != scaleWd || newBitmap.getHeight() != scaleHe) {
						bitmap = createBitmapSafe(scaleWd, scaleHe, Bitmap.Config.RGB_565);

						Canvas myCanvas = new Canvas();
						myCanvas.setBitmap(bitmap);
						// A null source rectangle draws the whole decoded image into the target
						// rectangle, scaling it to fill.
						myCanvas.drawBitmap(newBitmap, null, new RectF(0,0,scaleWd,scaleHe), null);
					} else {
						bitmap = newBitmap;
					}
					if (bitmap != null) {
						pieceCache.putBitmap(cachKey, bitmap);
					}
				}
			}
			return bitmap;
		}

		public final synchronized Bitmap getAvatar(Context context, String name) {
			return getAvatarScaled(context, name, 64);
		}
		/**
		 * The key is "name_size", for example "cat_64". A hit is returned without the recycled and
		 * size checks that getBitmap makes, and a null region is not cached.
		 */
		public final synchronized Bitmap getAvatarScaled(Context context, String name, int size) {
			Bitmap bitmap;

			bitmap = avatarSmallCache.getBitmap(name + "_" + Integer.toString(size));
			if (bitmap == null) {
				bitmap = avatarCache.getRegionScaled(context, name, size, size);
				if (bitmap != null) {
					avatarSmallCache.putBitmap(name + "_" + Integer.toString(size), bitmap);
				}
			}
			return bitmap;
		}

		/**
		 * Same pattern with width and height in the key, for example "fr_32_24".
		 */
		public final synchronized Bitmap getFlag(Context context, String name, int width, int height) {
			Bitmap bitmap;

			bitmap = flagSmallCache.getBitmap(name + "_" + Integer.toString(width) + "_" + Integer.toString(height));
			if (bitmap == null) {
				bitmap = flagCache.getRegionScaled(context, name, width, height);
				if (bitmap != null) {
					flagSmallCache.putBitmap(name + "_" + Integer.toString(width) + "_" + Integer.toString(height), bitmap);
				}
			}
			return bitmap;
		}

		public static void showHelpDialog(Activity activity) {
			HelpDialog hd = new HelpDialog(activity);
			hd.setLogListener(new ShowDialogClickListener(activity));

			final AlertDialog alertDialog = hd.create();
			alertDialog.show();
		}

		/**
		 * Creates one tracker lazily and keeps it. Each call with a non-empty id also sets that
		 * screen name and sends a screen view hit. A null or empty id only returns the tracker,
		 * which stays null if GoogleAnalytics.getInstance returned null.
		 */
		public final synchronized Tracker getTracker(String id) {
			if (analyticsTracker == null) {
				GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
				if (analytics != null) {
					analyticsTracker = analytics.newTracker("UA-00000000-0");
				}
			}

			// Set screen name.
			if (analyticsTracker != null && !TextUtils.isEmpty(id)) {
				analyticsTracker.setScreenName(id);

				// Send a screen view.
				analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
			return analyticsTracker;
		}
		private Tracker analyticsTracker = null;
	}
