/*
 * Static toolbox used across the app. The language comes from the "lang" key of the gamesets
 * preferences, falling back to the device locale, and feeds both applyLocale and the date
 * formatters. Members with no Context argument read the application context stored by init, so
 * init must run first or they fall back to device defaults. Server replies are parsed as
 * ';'-separated KEY=value fields, and text travels as lower-case hex of its UTF-8 bytes. Days are
 * int keys yyyymmdd, converted through a cleared UTC Calendar so that adding, week ranges and
 * formatting work on whole days.
 */
package com.DraviZo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.dorreza.memoryonline.R;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.CRC32;

/**
 * Static helpers of the app: language, device and version, the ";KEY=value" fields of server
 * replies, hex encoding, hashes, day keys (yyyymmdd, UTC), messages and screen sizes.
 */
public final class LocaleUtils {

	/**
	 * Null until init runs; until then getLanguage uses only the device language and getScreenSize
	 * uses the system resources.
	 */
	private static Context appContext = null;

	// Keeps the application context for the members without a Context argument
	public static void init(Context context) {
		// The application context is kept instead of the one passed in, so this static field never
		// holds an activity.
		appContext = context.getApplicationContext();
	}

	// The language stored in "gamesets" ("lang"), else the device language
	public static String getLanguage() {
		String lang = storedLanguage(appContext);
		// An empty stored value, including a missing key, selects the device language.
		return lang.length() > 0 ? lang : Locale.getDefault().getLanguage();
	}

	private static String storedLanguage(Context context) {
		if (context == null) {
			return "";
		}
		SharedPreferences prefs = context.getSharedPreferences("gamesets", Context.MODE_PRIVATE);
		String lang = prefs.getString("lang", "");
		return lang == null ? "" : lang;
	}

	public static boolean isSpanish() {
		return "es".equals(getLanguage());
	}

	// The manifest versionCode
	@SuppressWarnings("deprecation")
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// 0 stands for an unknown version; DialogHost treats it like a version already shown.
			return 0;
		}
	}

	// A stable id of the device, made from the build fields
	public static String getDeviceId() {
		// The same device build always yields the same 40-character hex string, and devices of the
		// same model and build share it.
		return hashPassword(Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.DEVICE + "/" + Build.FINGERPRINT);
	}

	//
	// Fields of server replies: the key includes its leading ';', the value runs up to the next ';'
	//

	private static String field(String content, String key) {
		if (content == null || key == null) {
			return null;
		}
		// Prepending ';' lets the first field match too, since keys carry a leading ';'. Example:
		// content "A=5;B=x" and key ";B=" give fields ";A=5;B=x"; the key is found at 4 and the
		// value starts at 7, then runs to the end because no ';' follows: "x".
		String fields = ";" + content;
		// Only the first occurrence counts, so a key repeated in the reply yields its first value.
		int pos = fields.indexOf(key);
		if (pos < 0) {
			return null;
		}
		pos += key.length();
		int end = fields.indexOf(';', pos);
		return end < 0 ? fields.substring(pos) : fields.substring(pos, end);
	}

	// 0 when the key is absent or its value is not a number
	public static int getInt(String content, String key) {
		String value = field(content, key);
		if (value == null) {
			return 0;
		}
		try {
			// Surrounding whitespace is trimmed first, so " 12" parses to 12; a number beyond the
			// int range also falls to 0.
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// "" when the key is absent
	public static String getString(String content, String key) {
		String value = field(content, key);
		return value == null ? "" : value;
	}

	//
	// Encoding: lower-case hex of the UTF-8 bytes
	//

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private static String toHex(byte[] bytes) {
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// Bytes are signed, so the shift keeps the sign and the mask drops it. Example: 0xff
			// is -1, -1 >> 4 is -1, and -1 & 0x0f is 15, giving 'f'.
			out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
			out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
		}
		return new String(out);
	}

	public static String encode(String text) {
		// Example: "A" is the byte 0x41 and encodes to "41"; a character taking two UTF-8 bytes
		// gives four hex digits.
		return toHex(text.getBytes(StandardCharsets.UTF_8));
	}

	// null when the text is not hex of UTF-8 bytes
	public static String decode(String text) {
		// An odd length cannot form whole bytes, so it is rejected before any parsing.
		if (text == null || text.length() % 2 != 0) {
			return null;
		}
		byte[] bytes = new byte[text.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// Character.digit accepts upper-case as well as lower-case hex, so decode reads more
			// than encode writes; -1 marks a non-hex character.
			int hi = Character.digit(text.charAt(i * 2), 16);
			int lo = Character.digit(text.charAt(i * 2 + 1), 16);
			if (hi < 0 || lo < 0) {
				return null;
			}
			bytes[i] = (byte) ((hi << 4) | lo);
		}
		try {
			// REPORT makes malformed or unmappable bytes throw instead of being replaced, so bad
			// input gives null rather than altered text.
			return StandardCharsets.UTF_8.newDecoder()
				.onMalformedInput(CodingErrorAction.REPORT)
				.onUnmappableCharacter(CodingErrorAction.REPORT)
				.decode(ByteBuffer.wrap(bytes)).toString();
		} catch (CharacterCodingException e) {
			return null;
		}
	}

	// Hands the text back as it is: no key is decoded here
	public static String decode(String text, String key) {
		return text;
	}

	// Lower-case hex SHA-1 of the UTF-8 bytes
	public static String hashPassword(String password) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			// The digest is always 20 bytes, so the result is 40 hex characters.
			return toHex(md.digest(password.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			return "";
		}
	}

	// Check value of a request argument: CRC32 of the UTF-8 bytes in hex
	public static String argumentKey(String argument) {
		CRC32 crc = new CRC32();
		crc.update(argument.getBytes(StandardCharsets.UTF_8));
		// Long.toHexString drops leading zeros, so the result has 1 to 8 characters; a checksum of
		// 0xabcd gives "abcd", not "0000abcd".
		return Long.toHexString(crc.getValue());
	}

	//
	// Day keys: yyyymmdd in UTC
	//

	private static Calendar utcCalendar() {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// clear() zeroes every field, so later set calls give midnight with no trace of the
		// current time.
		c.clear();
		return c;
	}

	// null for a key that is no real day
	private static Calendar toCalendar(int key) {
		// The last two digits are the day, the two before them the month, and the rest the year.
		int year = key / 10000;
		int month = (key / 100) % 100;
		int day = key % 100;
		// Non-positive keys, months outside 1-12 and day 0 are rejected here; the year is not
		// range-checked.
		if (key <= 0 || month < 1 || month > 12 || day < 1) {
			return null;
		}
		Calendar c = utcCalendar();
		// The month is set with day 1 first so that getActualMaximum reads that month's length;
		// setting an out-of-range day on this lenient calendar would roll into the next month
		// instead of failing.
		c.set(year, month - 1, 1);
		// Example: day 31 in a 30-day month exceeds the maximum of 30 and gives null.
		if (day > c.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			return null;
		}
		c.set(Calendar.DAY_OF_MONTH, day);
		return c;
	}

	private static int toKey(Calendar c) {
		// Calendar months are 0-based, hence the +1 when the key is built.
		return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}

	public static int getTodayKey() {
		// Uses the current instant in UTC, so near midnight the key can differ from the local
		// calendar day.
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		return toKey(c);
	}

	// Moves a day key; 0 for an invalid key
	public static int addToDate(int key, int days, int months, int years) {
		Calendar c = toCalendar(key);
		if (c == null) {
			return 0;
		}
		// Years, then months, then days are added in that order. A month step clamps the day to
		// the month's length: day 31 moved one month into a 30-day month becomes day 30 before the
		// days are added.
		c.add(Calendar.YEAR, years);
		c.add(Calendar.MONTH, months);
		c.add(Calendar.DAY_OF_MONTH, days);
		return toKey(c);
	}

	// The day of the key at midnight UTC (month is 0-based)
	@SuppressWarnings("deprecation")
	public static Time toTime(int key) {
		// For an invalid key, set is never called and the Time comes back as constructed.
		Time t = new Time(Time.TIMEZONE_UTC);
		Calendar c = toCalendar(key);
		if (c != null) {
			// Time.set takes day, month and year with a 0-based month, the same base as
			// Calendar.MONTH, so no conversion is needed.
			t.set(c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH), c.get(Calendar.YEAR));
		}
		return t;
	}

	// The Monday and the Sunday of the key's week
	public static void fillWeekRange(int key, DateRange range) {
		Calendar c = toCalendar(key);
		if (c == null) {
			range.start = 0;
			range.end = 0;
			return;
		}
		// DAY_OF_WEEK runs from Sunday 1 to Saturday 7, and adding 5 mod 7 counts the days since
		// Monday: Monday 2 gives 0, Sunday 1 gives 6, Saturday 7 gives 5.
		int fromMonday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		c.add(Calendar.DAY_OF_MONTH, -fromMonday);
		range.start = toKey(c);
		// The Sunday is six days after the Monday, so both ends are inclusive and may fall in
		// different months or years.
		c.add(Calendar.DAY_OF_MONTH, 6);
		range.end = toKey(c);
	}

	private static String format(int key, DateFormat dateFormat) {
		Calendar c = toCalendar(key);
		if (c == null) {
			return "";
		}
		// The Calendar holds midnight UTC, so the formatter must use UTC too; in a zone west of
		// UTC it would otherwise print the previous day.
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return dateFormat.format(c.getTime());
	}

	public static String formatDate(int key) {
		// A new formatter is built on each call for the current app language, so a language change
		// takes effect on the next call.
		return format(key, DateFormat.getDateInstance(DateFormat.MEDIUM, new Locale(getLanguage())));
	}

	public static String formatShortDate(int key) {
		return format(key, new SimpleDateFormat("d MMM", new Locale(getLanguage())));
	}

	public static String formatMonth(int key) {
		return format(key, new SimpleDateFormat("MMMM yyyy", new Locale(getLanguage())));
	}

	// Name of a card theme (1-12)
	public static String getThemeName(Context context, int theme) {
		String[] names = context.getResources().getStringArray(R.array.theme_names);
		// Themes are 1-based while the array is 0-based; 0, negatives and numbers past the array
		// length give "".
		if (theme < 1 || theme > names.length) {
			return "";
		}
		return names[theme - 1];
	}

	//
	// UI
	//

	public static void showMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public static void showMessage(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}

	// dp to pixels
	public static float toPixels(Context context, float dp) {
		// Scales by the display density: 10 dp at a density of 2.0 gives 20 px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	public static int getScreenWidth(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	public static boolean isLargeScreen(Activity activity) {
		// The mask keeps only the size bits of screenLayout; large and xlarge pass the test.
		int size = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	// Screen size class of the app context: 1 small, 2 normal, 3 large, 4 xlarge
	public static int getScreenSize() {
		Resources res = appContext != null ? appContext.getResources() : Resources.getSystem();
		return res.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}

	// Sets the activity's resources to the app language
	@SuppressWarnings("deprecation")
	public static void applyLocale(Activity activity) {
		// Reads the preference through the activity, so this works even before init has stored the
		// application context.
		String lang = storedLanguage(activity);
		if (lang.length() == 0) {
			lang = Locale.getDefault().getLanguage();
		}
		Resources res = activity.getResources();
		Configuration config = new Configuration(res.getConfiguration());
		config.setLocale(new Locale(lang));
		// Only resources read after this call use the new locale, so it must run before the layout
		// is inflated for its text to follow.
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	// Dims the system bars ("lights out")
	@SuppressWarnings("deprecation")
	public static void applyBarStyle(Window window) {
		// This replaces the whole visibility value, so any flags set on the decor view before are
		// cleared.
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
	}
}
