package com.dorreza.memoryonline.memory;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.DraviZo.StatusBarTheme;

/**
 * The Class GameSettings.
 */
public final class GameSettings {

    /**
     * The sounds.
     */
    public boolean sounds = true;

    /**
     * The bar mode.
     */
    public int barMode = 0;

    /**
     * The theme.
     */
    public int theme = 3;

    /**
     * The keep screen on.
     */
    public boolean keepScreenOn = true;

    /**
     * The animations.
     */
    public boolean animations = true;

    /**
     * The solid back.
     */
    public boolean solidBack = false;

    /**
     * The game mode.
     */
    public int gameMode = 1;

    /**
     * The game category.
     */
    public int gameCategory = 1;

    /**
     * The game size.
     */
    public int gameSize = 0x195;

    /**
     * The player name.
     */
    public String playerName = "";

    /**
     * The player tag.
     */
    public String playerTag = "";

    /**
     * Instantiates a new game settings.
     */
    public GameSettings() {
    }

    /**
     * Load preferences.
     *
     * @param context
     *            the context
     */
    public final void load(Context context) {
        try {
            // Barmode and theme are stored as strings and parsed. A non-numeric value throws
            // NumberFormatException, caught below, and every field loaded after it keeps its
            // current value, so the order of these calls matters.
            final SharedPreferences preferences = context.getSharedPreferences(
                    "gamesets", Context.MODE_PRIVATE);
            // Sounds
            loadSounds(preferences);
            // Bar mode
            loadBarMode(preferences);
            // Theme
            loadTheme(preferences);
            // KeepScreenOn
            loadKeepScreenOn(preferences);
            // Animations
            loadAnimations(preferences);
            // Solid back
            loadSolidBack(preferences);
            // Game info
            gameMode = preferences.getInt("game_mode", gameMode);
            // Game fields are stored as ints and fall back to the values already held, so a
            // missing key keeps the current value.
            gameCategory = preferences.getInt("game_category", gameCategory);
            gameSize = preferences.getInt("game_size", gameSize);
        } catch (final Throwable t) {
            Log.d("@@@@ GAME @@@@",
                    " ***** EXC120521114." //$NON-NLS-1$
                            + t.toString());
        }
    }

    /**
     * Load sounds.
     *
     * @param preferences
     *            the preferences
     */
    public final void loadSounds(SharedPreferences preferences) {
        sounds = preferences.getBoolean("sounds", true);
    }

    /**
     * Load bar mode.
     *
     * @param preferences
     *            the preferences
     */
    public final void loadBarMode(SharedPreferences preferences) {
        // The default comes from StatusBarTheme and is turned into a string to match how the value is
        // stored.
        final String defMode = "" + StatusBarTheme.getBarMode();
        barMode = Integer.parseInt(preferences.getString("barmode", defMode));
    }

    /**
     * Load theme.
     *
     * @param preferences
     *            the preferences
     */
    public final void loadTheme(SharedPreferences preferences) {
        // The fallback "3" matches the field's initial theme.
        theme = Integer.parseInt(preferences.getString("theme", "3"));
    }

    /**
     * Load keep screen on.
     *
     * @param preferences
     *            the preferences
     */
    public final void loadKeepScreenOn(SharedPreferences preferences) {
        keepScreenOn = preferences.getBoolean("keepscreenon", true);
    }

    /**
     * Load animations.
     *
     * @param preferences
     *            the preferences
     */
    public final void loadAnimations(SharedPreferences preferences) {
        animations = preferences.getBoolean("animations", true);
    }

    /**
     * Load solid back.
     *
     * @param preferences
     *            the preferences
     */
    public final void loadSolidBack(SharedPreferences preferences) {
        solidBack = preferences.getBoolean("solidback", false);
    }

    /**
     * Save string.
     *
     * @param context
     *            the context
     * @param key
     *            the key
     * @param value
     *            the value
     */
    private synchronized void saveString(Context context, String key,
                                         String value) {
        SharedPreferences prefs = context.getSharedPreferences(
                "gamesets", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes synchronously; its success flag is ignored.
        editor.commit();
    }

    /**
     * Next theme.
     *
     * @param context
     *            the context
     */
    public final synchronized void nextTheme(Context context) {
        // Cycles through 1 to 6: 6 becomes 1, and any value that passes 6 also wraps to 1 (9
        // becomes 10, then 1). Synchronized so two calls on this instance cannot lose an
        // increment.
        theme++;
        if (theme > 6)
            theme = 1;
        // Stored as a string, matching what loadTheme parses.
        saveString(context, "theme", "" + theme);
    }

}
