/*
 * Supplies theme colours and window bar settings through static state shared by callers. colorFor
 * maps a theme number and colour id to an ARGB int from per-theme tables; theme 6 is first
 * resolved through darkTheme and colorful to another table or to a fixed value. applyBarMode,
 * applyLightBars and isCustomBarMode each read the "barmode" string from the named preferences
 * file, fall back to defaultBarMode, and compare the result with the BAR_ values.
 */
package com.DraviZo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public final class StatusBarTheme {

	public static boolean customTheme = false;
	
	/**
	 * Bar modes are stored as decimal strings under the "barmode" key and parsed back for
	 * comparison with these values; defaultBarMode is used when no entry exists.
	 */
	public static int BAR_FULLSCREEN = 0;
	public static int BAR_NORMAL = 1;
	public static int BAR_CUSTOM = 2;
	public static int defaultBarMode = StatusBarTheme.BAR_FULLSCREEN;
	
	/**
	 * Only colorFor's theme 6 branch reads these: darkTheme picks table 4 over table 3, and
	 * colorful swaps in fixed values and tables 5 or 3.
	 */
	public static boolean darkTheme = false;
	public static boolean colorful = true;

	/**
	 * Returns an ARGB colour for the given theme and colour id. Ids 1 to 13, 20 to 26 and 30 have
	 * entries in each of tables 1 to 5, 7 and 8, and anything else falls back to 0xff808080.
	 */
	public static final int colorFor(int theme, int color_id) {

		int code = 0;

		// Theme 6 resolves to another table. Example: when colorful, id 7 goes to table 5 for
		// 0xff303030 and id 11 goes to table 3 for 0xff306e30; when neither colorful nor dark, id
		// 7 reads table 3 for 0xff003160.
		if (theme == 6) {
			theme = darkTheme ? 4 : 3;

			if (colorful) {
				if (color_id == 30) {
					return 0xffd9bc6c;
				}
				else if (color_id == 13) {
					return 0xff7a4100;
				}
				else if (color_id == 22) {
					return 0xff7a4100;
				}
				else if (color_id == 23) {
					return 0xff5c3566;
				}
				else if (color_id == 10) {
					return 0xffd3d7cf;
				}

				// This overrides the darkTheme choice made above: in colorful mode, ids up to 10
				// use table 5 and higher ids use table 3, whatever darkTheme is.
				theme = color_id <= 10 ? 5 : 3;
			}
			else {
				// Without colorful, only ids 7 and 30 get fixed values, and only in dark mode.
				// Every other id reads table 4 when dark or table 3 when light; for example, dark
				// with id 11 gives 0xffe8c665.
				if (darkTheme) {
					if (color_id == 7) {
						return 0xa028b253;
					}
					else if (color_id == 30) {
						return 0xffc47221;
					}
				}
			}
		}
		
		// Ids 1, 9 and 20 hold the same value in all seven tables. Table 7 differs from table 3
		// only at id 13, and table 8 only at ids 3, 7 and 13, so an edit meant for all three must
		// be made in each.
		if (theme == 1) {

			switch (color_id) {
				case 1:
					code = 0xaa202020;
					break;
				case 2:
					code = 0xff267f00;
					break;
				case 3:
					code = 0x80267f00;
					break;
				case 4:
					code = 0xff909090;
					break;
				case 5:
					code = 0x60909090;
					break;
				case 6:
					code = 0xff40a040;
					break;
				case 7:
					code = 0xff47d01c;
					break;
				case 8:
					code = 0xe0202020;
					break;
				case 9:
					code = 0xffffffff;
					break;
				case 10:
					code = 0xe0808080;
					break;
				case 11:
					code = 0xffc6ff1e;
					break;
				case 12:
					code = 0xe0202020;
					break;
				case 13:
					code = 0xffffed88;
					break;
				case 20:
					code = 0xf0202020;
					break;
				case 21:
					code = 0xffffede2;
					break;
				case 22:
					code = 0xffc1a94e;
					break;
				case 23:
					code = 0xffb28805;
					break;
				case 24:
					code = 0xff4cff00;
					break;
				case 25:
					code = 0xffffe2a5;
					break;
				case 26:
					code = 0xfff7fb83;
					break;
				case 30:
					code = 0xff256a4b;
					break;
			}
		} else if (theme == 2) {

			switch (color_id) {
				case 1:
					code = 0xaa202020;
					break;
				case 2:
					code = 0xff808080;
					break;
				case 3:
					code = 0x80404040;
					break;
				case 4:
					code = 0xffe09090;
					break;
				case 5:
					code = 0x60e09090;
					break;
				case 6:
					code = 0xffa0a0a0;
					break;
				case 7:
					code = 0xffa0a0a0;
					break;
				case 8:
					code = 0xe0202020;
					break;
				case 9:
					code = 0xffffffff;
					break;
				case 10:
					code = 0xe0808080;
					break;
				case 11:
					code = 0xffc6ff4e;
					break;
				case 12:
					code = 0xe0202020;
					break;
				case 13:
					code = 0xffffede2;
					break;
				case 20:
					code = 0xf0202020;
					break;
				case 21:
					code = 0xffffede2;
					break;
				case 22:
					code = 0xffc1a94e;
					break;
				case 23:
					code = 0xffb28805;
					break;
				case 24:
					code = 0xff4cff00;
					break;
				case 25:
					code = 0xffffe2a5;
					break;
				case 26:
					code = 0xffffffff;
					break;
				case 30:
					code = 0xff101010;
					break;
			}
		} else if (theme == 3) {

			switch (color_id) {
				case 1:
					code = 0xaa202020;
					break;
				case 2:
					code = 0xff808080;
					break;
				case 3:
					code = 0xc0005796;
					break;
				case 4:
					code = 0xffe09090;
					break;
				case 5:
					code = 0x60e09090;
					break;
				case 6:
					code = 0xff101020;
					break;
				case 7:
					code = 0xff003160;
					break;
				case 8:
					code = 0xe0202020;
					break;
				case 9:
					code = 0xffffffff;
					break;
				case 10:
					code = 0xe0808080;
					break;
				case 11:
					code = 0xff306e30;
					break;
				case 12:
					code = 0xe0202020;
					break;
				case 13:
					code = 0xff7fc9ff;
					break;
				case 20:
					code = 0xf0202020;
					break;
				case 21:
					code = 0xff4f4d42;
					break;
				case 22:
					code = 0xff61894e;
					break;
				case 23:
					code = 0xff828805;
					break;
				case 24:
					code = 0xff002b49;
					break;
				case 25:
					code = 0xff002cce;
					break;
				case 26:
					code = 0xff202080;
					break;
				case 30:
					code = 0xffffffff;
					break;
			}
		} else if (theme == 4) {

			switch (color_id) {
				case 1:
					code = 0xaa202020;
					break;
				case 2:
					code = 0xff808080;
					break;
				case 3:
					code = 0x80404040;
					break;
				case 4:
					code = 0xffe09090;
					break;
				case 5:
					code = 0x60e09090;
					break;
				case 6:
					code = 0xffa0a0a0;
					break;
				case 7:
					code = 0xa02853b2;
					break;
				case 8:
					code = 0xe0202020;
					break;
				case 9:
					code = 0xffffffff;
					break;
				case 10:
					code = 0xe0c0a0a0;
					break;
				case 11:
					code = 0xffe8c665;
					break;
				case 12:
					code = 0xff200000;
					break;
				case 13:
					code = 0xffffebc6;
					break;
				case 20:
					code = 0xf0202020;
					break;
				case 21:
					code = 0xffffede2;
					break;
				case 22:
					code = 0xffe4f880;
					break;
				case 23:
					code = 0xffffebc6;
					break;
				case 24:
					code = 0xff4cff00;
					break;
				case 25:
					code = 0xffffe2a5;
					break;
				case 26:
					code = 0xffffffff;
					break;
				case 30:
					code = 0xff5a7e94;
					break;
			}
		} else if (theme == 5) {

			switch (color_id) {
				case 1:
					code = 0xaa202020;
					break;
				case 2:
					code = 0xff808080;
					break;
				case 3:
					code = 0x80606060;
					break;
				case 4:
					code = 0xffe09090;
					break;
				case 5:
					code = 0x60e09090;
					break;
				case 6:
					code = 0xff101020;
					break;
				case 7:
					code = 0xff303030;
					break;
				case 8:
					code = 0xff202020;
					break;
				case 9:
					code = 0xffffffff;
					break;
				case 10:
					code = 0xffa0a0a0;
					break;
				case 11:
					code = 0xfff7fba3;
					break;
				case 12:
					code = 0xe0202020;
					break;
				case 13:
					code = 0xfff7fb83;
					break;
				case 20:
					code = 0xf0202020;
					break;
				case 21:
					code = 0xffffede2;
					break;
				case 22:
					code = 0xffc1a94e;
					break;
				case 23:
					code = 0xffb2a885;
					break;
				case 24:
					code = 0xff4cff30;
					break;
				case 25:
					code = 0xffffe2a5;
					break;
				case 26:
					code = 0xffffffff;
					break;
				case 30:
					code = 0xff9e5637;
					break;
			}
		} else if (theme == 7) {

			switch (color_id) {
				case 1:
					code = 0xaa202020;
					break;
				case 2:
					code = 0xff808080;
					break;
				case 3:
					code = 0xc0005796;
					break;
				case 4:
					code = 0xffe09090;
					break;
				case 5:
					code = 0x60e09090;
					break;
				case 6:
					code = 0xff101020;
					break;
				case 7:
					code = 0xff003160;
					break;
				case 8:
					code = 0xe0202020;
					break;
				case 9:
					code = 0xffffffff;
					break;
				case 10:
					code = 0xe0808080;
					break;
				case 11:
					code = 0xff306e30;
					break;
				case 12:
					code = 0xe0202020;
					break;
				case 13:
					code = 0xff5fb9ef;
					break;
				case 20:
					code = 0xf0202020;
					break;
				case 21:
					code = 0xff4f4d42;
					break;
				case 22:
					code = 0xff61894e;
					break;
				case 23:
					code = 0xff828805;
					break;
				case 24:
					code = 0xff002b49;
					break;
				case 25:
					code = 0xff002cce;
					break;
				case 26:
					code = 0xff202080;
					break;
				case 30:
					code = 0xffffffff;
					break;
			}
		} else if (theme == 8) {

			switch (color_id) {
				case 1:
					code = 0xaa202020;
					break;
				case 2:
					code = 0xff808080;
					break;
				case 3:
					code = 0xc0930093;
					break;
				case 4:
					code = 0xffe09090;
					break;
				case 5:
					code = 0x60e09090;
					break;
				case 6:
					code = 0xff101020;
					break;
				case 7:
					code = 0xff6b3f6b;
					break;
				case 8:
					code = 0xe0202020;
					break;
				case 9:
					code = 0xffffffff;
					break;
				case 10:
					code = 0xe0808080;
					break;
				case 11:
					code = 0xff306e30;
					break;
				case 12:
					code = 0xe0202020;
					break;
				case 13:
					code = 0xffba78c1;
					break;
				case 20:
					code = 0xf0202020;
					break;
				case 21:
					code = 0xff4f4d42;
					break;
				case 22:
					code = 0xff61894e;
					break;
				case 23:
					code = 0xff828805;
					break;
				case 24:
					code = 0xff002b49;
					break;
				case 25:
					code = 0xff002cce;
					break;
				case 26:
					code = 0xff202080;
					break;
				case 30:
					code = 0xffffffff;
					break;
			}
		}

		// No table entry is 0, so 0 here means the theme or id matched nothing. Example: theme 1
		// with id 14, or any id under theme 9, returns 0xff808080.
		if (code == 0) {
			code = 0xff808080;
		}

		return code;
	}

	private static final String BAR_MODE_KEY = "barmode";
	
	/**
	 * Returns the static default, not the mode stored in preferences; only the three methods below
	 * read the stored mode.
	 */
	public static int getBarMode() {

		return defaultBarMode;
	}

	public static void applyBarMode(Activity a, String preference_name) {

		// Set the fullscreen mode or the normal mode.

		SharedPreferences entries = a.getSharedPreferences(preference_name, Activity.MODE_PRIVATE);

		if (entries != null) {

			// A stored value that is not a decimal integer makes parseInt throw
			// NumberFormatException; the same holds in the two methods below.
			final int barmode = Integer.parseInt(entries.getString(BAR_MODE_KEY, "" + defaultBarMode));
			
			// requestWindowFeature only works before the activity's content view is set, so this
			// method must be called before then. Fullscreen also sets FLAG_FULLSCREEN, normal only
			// drops the title, and BAR_CUSTOM or any other number changes nothing.
			if (barmode == BAR_FULLSCREEN) {
				Window w = a.getWindow();
				a.requestWindowFeature(Window.FEATURE_NO_TITLE);
				w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			else if (barmode == BAR_NORMAL) {
				a.requestWindowFeature(Window.FEATURE_NO_TITLE);
			}
		}
	}

	public static void applyLightBars(Activity a, String preference_name) {

		// Nothing is done below API level 11 or in BAR_CUSTOM mode; the styling itself is left to
		// LocaleUtils.applyBarStyle.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	
			SharedPreferences entries = a.getSharedPreferences(preference_name, Activity.MODE_PRIVATE);
	
			if (entries != null) {
	
				final int barmode = Integer.parseInt(entries.getString(BAR_MODE_KEY, "" + defaultBarMode));

				if (barmode == BAR_FULLSCREEN || barmode == BAR_NORMAL) {
					LocaleUtils.applyBarStyle(a.getWindow());
				}
			}
		}
	}

	public static boolean isCustomBarMode(Activity a, String preference_name) {

		SharedPreferences entries = a.getSharedPreferences(preference_name, Activity.MODE_PRIVATE);

		// True only when the stored mode, or defaultBarMode if nothing is stored, parses to
		// BAR_CUSTOM. Example: with nothing stored and defaultBarMode 0, the result is false.
		return entries != null && Integer.parseInt(entries.getString(BAR_MODE_KEY, "" + defaultBarMode)) == BAR_CUSTOM;
	}
}
