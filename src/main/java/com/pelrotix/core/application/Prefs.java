/*
 * Reads and writes the app's user settings in one private SharedPreferences file. Each setting has
 * a public key constant, a static getter that supplies a default when the key was never written,
 * and a static setter that commits the new value at once. Every accessor goes through getPrefs, so
 * they all share the same file, and a value saved by a setter is what the matching getter returns
 * afterwards. No call order is required beyond passing a usable Context.
 */
package com.pelrotix.core.application;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences
 */
public class Prefs {

    /**
     * File name of the store; changing it would open an empty file, so every getter would fall
     * back to its default.
     */
    private static final String NAME = "socialstream_prefs";

    // preferences for the settings
    public static final String PREFS_DELAY = "prefsDelay";
    /**
     * The key strings are what gets persisted: renaming a constant is harmless, but editing its
     * string value orphans data already saved under the old key.
     */
    public static final String PREFS_AUTO_PLAY_DELAY = "prefsAutoPlayDelay";
    public static final String PREFS_NSFW_SWITCH = "prefsNsfwSwitch";
    public static final String PREFS_SOURCE_REDDIT = "prefsSourceReddit";
    public static final String PREFS_SOURCE_IMGUR = "prefsSourceImgur";
    public static final String PREFS_AUTO_HIDE_CONTROLS = "prefsAutoHideControls";
    /**
     * Constant names and stored strings do not always match; this key is saved as prefsFadeSwitch,
     * so search by the string when tracing stored data.
     */
    public static final String PREFS_FADE_IMAGES = "prefsFadeSwitch";
    public static final String PREFS_AUTO_SCROLL_SWITCH = "prefsAutoScrollSwitch";
    public static final String PREFS_YOUTUBE_SWITCH = "prefsYoutubeSwitch";
    public static final String PREFS_SHUFFLE = "prefsShuffle";
    public static final String PREFS_SORT_SELECTED = "prefsSortSelected";
    public static final String PREFS_SORT_SELECTED_ID = "prefsSortSelectedId";
    public static final String PREFS_TIMEFRAME_SELECTED = "prefsTimeframeSelected";
    /**
     * Stored as prefsTimeframeSpinnerSelectedId, not the name the constant suggests.
     */
    public static final String PREFS_TIMEFRAME_SELECTED_ID = "prefsTimeframeSpinnerSelectedId";
    public static final String PREFS_CUSTOM_SUBREDDITS = "prefsCustomSubreddits";
    public static final String PREFS_SHOW_GIFS = "prefsGifsSwitch";
    public static final String PREFS_SHOW_GIFVS = "prefsGifvsSwitch";
    public static final String PREFS_TRANSITION_POSITION = "prefsTransitionPosition";
    public static final String PREFS_SHOW_CONTROLS = "prefsShowControls";
    public static final String PREFS_SCREEN_ON = "prefsScreenOn";
    public static final String PREFS_SHOW_TITLE_BAR = "prefsTitleSwitch";
    public static final String PREFS_SHOW_TOOLBAR = "prefsShowToolbar";


    // get the preferences
    private static SharedPreferences getPrefs(final Context context) {
        // MODE_PRIVATE keeps the file readable only by this app, and the platform returns the same
        // SharedPreferences object for the same name within a process.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getSourceRedditEnabled(final Context ctx) {
        // Defaults to true, so a fresh install treats this source as enabled.
        return getPrefs(ctx).getBoolean(PREFS_SOURCE_REDDIT, true);
    }

    public static void setSourceRedditEnabled(final Context ctx, final boolean value) {
        // commit() writes to storage synchronously on the calling thread, unlike apply(), so the
        // caller waits for the write; every setter below does the same.
        getPrefs(ctx).edit().putBoolean(PREFS_SOURCE_REDDIT, value).commit();
    }

    public static boolean getSourceImgurEnabled(final Context ctx) {
        return getPrefs(ctx).getBoolean(PREFS_SOURCE_IMGUR, true);
    }

    public static void setSourceImgurEnabled(final Context ctx, final boolean value) {
        getPrefs(ctx).edit().putBoolean(PREFS_SOURCE_IMGUR, value).commit();
    }

    public static int getAutoHideDelay(final Context ctx) {
        // Returns 4000 when unset; there is no range check on read or write, so a zero or negative
        // stored value comes back unchanged.
        return getPrefs(ctx).getInt(PREFS_DELAY, 4000);
    }

    public static void setAutoHideDelay(final Context ctx, final int value) {
        getPrefs(ctx).edit().putInt(PREFS_DELAY, value).commit();
    }

    public static int getAutoPlayDelay(final Context ctx) {
        // Returns 15000 when unset; like the hide delay, no bounds are applied.
        return getPrefs(ctx).getInt(PREFS_AUTO_PLAY_DELAY, 15000);
    }

    public static void setAutoPlayDelay(final Context ctx, final int value) {
        getPrefs(ctx).edit().putInt(PREFS_AUTO_PLAY_DELAY, value).commit();
    }

    public static boolean getAutoHideControls(final Context ctx) {
        return getPrefs(ctx).getBoolean(PREFS_AUTO_HIDE_CONTROLS, true);
    }

    public static void setAutoHideControls(final Context ctx, final boolean value) {
        getPrefs(ctx).edit().putBoolean(PREFS_AUTO_HIDE_CONTROLS, value).commit();
    }

    public static boolean getShowTitleBar(final Context ctx) {
        return getPrefs(ctx).getBoolean(PREFS_SHOW_TITLE_BAR, true);
    }

    public static void setShowTitleBar(final Context ctx, final boolean value) {
        getPrefs(ctx).edit().putBoolean(PREFS_SHOW_TITLE_BAR, value).commit();
    }

    public static boolean getShowGifs(final Context ctx) {
        return getPrefs(ctx).getBoolean(PREFS_SHOW_GIFS, true);
    }

    public static void setShowGifs(final Context ctx, final boolean value) {
        getPrefs(ctx).edit().putBoolean(PREFS_SHOW_GIFS, value).commit();
    }

    public static boolean getShowGifvs(final Context ctx) {
        return getPrefs(ctx).getBoolean(PREFS_SHOW_GIFVS, true);
    }

    public static void setShowGifvs(final Context ctx, final boolean value) {
        getPrefs(ctx).edit().putBoolean(PREFS_SHOW_GIFVS, value).commit();
    }

    public static boolean getFadeImages(final Context ctx) {
        // Off by default, unlike most of the boolean settings in this class.
        return getPrefs(ctx).getBoolean(PREFS_FADE_IMAGES, false);
    }

    public static void setFadeImages(final Context ctx, final boolean value) {
        getPrefs(ctx).edit().putBoolean(PREFS_FADE_IMAGES, value).commit();
    }

    public static boolean getAutoScroll(final Context ctx) {
        return getPrefs(ctx).getBoolean(PREFS_AUTO_SCROLL_SWITCH, true);
    }

    public static void setAutoScroll(final Context ctx, final boolean value) {
        getPrefs(ctx).edit().putBoolean(PREFS_AUTO_SCROLL_SWITCH, value).commit();
    }

    public static boolean getShowNsfw(final Context ctx) {
        // Off until the user turns it on.
        return getPrefs(ctx).getBoolean(PREFS_NSFW_SWITCH, false);
    }

    public static void setShowNsfw(final Context ctx, final boolean value) {
        getPrefs(ctx).edit().putBoolean(PREFS_NSFW_SWITCH, value).commit();
    }

    public static boolean getShowYoutube(final Context ctx) {
        return getPrefs(ctx).getBoolean(PREFS_YOUTUBE_SWITCH, false);
    }

    public static void setShowYoutube(final Context ctx, final boolean value) {
        getPrefs(ctx).edit().putBoolean(PREFS_YOUTUBE_SWITCH, value).commit();
    }

    public static boolean getShowToolbar(final Context ctx) {
        return getPrefs(ctx).getBoolean(PREFS_SHOW_TOOLBAR, true);
    }

    public static void setShowToolbar(final Context ctx, final boolean value) {
        getPrefs(ctx).edit().putBoolean(PREFS_SHOW_TOOLBAR, value).commit();
    }

    public static boolean getShowControls(final Context ctx) {
        return getPrefs(ctx).getBoolean(PREFS_SHOW_CONTROLS, true);
    }

    public static void setShowControls(final Context ctx, final boolean value) {
        getPrefs(ctx).edit().putBoolean(PREFS_SHOW_CONTROLS, value).commit();
    }

    public static boolean getScreenOn(final Context ctx) {
        return getPrefs(ctx).getBoolean(PREFS_SCREEN_ON, false);
    }

    public static void setScreenOn(final Context ctx, final boolean value) {
        getPrefs(ctx).edit().putBoolean(PREFS_SCREEN_ON, value).commit();
    }

    public static int getTransitionPosition(final Context ctx) {
        // Returns 0 when unset; the int is stored as given, so its meaning and valid range are set
        // by the caller.
        return getPrefs(ctx).getInt(PREFS_TRANSITION_POSITION, 0);
    }

    public static void setTransitionPosition(final Context ctx, final int value) {
        getPrefs(ctx).edit().putInt(PREFS_TRANSITION_POSITION, value).commit();
    }

    public static String getSort(final Context ctx) {
        // Returns an empty string, not null, when no sort was saved; the sort text and the id from
        // getSortSelectedId are separate keys written by separate setters, so they drift apart if
        // only one is updated.
        return getPrefs(ctx).getString(PREFS_SORT_SELECTED, "");
    }

    public static void setSort(final Context ctx, final String value) {
        getPrefs(ctx).edit().putString(PREFS_SORT_SELECTED, value).commit();
    }

    public static int getSortSelectedId(final Context ctx) {
        // Returns 0 when unset, which is also a storable value, so 0 cannot tell an unset id from
        // a saved one.
        return getPrefs(ctx).getInt(PREFS_SORT_SELECTED_ID, 0);
    }

    public static void setSortSelectedId(final Context ctx, final int value) {
        getPrefs(ctx).edit().putInt(PREFS_SORT_SELECTED_ID, value).commit();
    }

    public static String getTimeframe(final Context ctx) {
        return getPrefs(ctx).getString(PREFS_TIMEFRAME_SELECTED, "");
    }

    /**
     * Spelled setTimeFrame while its getter is getTimeframe; both use PREFS_TIMEFRAME_SELECTED.
     */
    public static void setTimeFrame(final Context ctx, final String value) {
        getPrefs(ctx).edit().putString(PREFS_TIMEFRAME_SELECTED, value).commit();
    }

    public static int getTimeframeSelectedId(final Context ctx) {
        return getPrefs(ctx).getInt(PREFS_TIMEFRAME_SELECTED_ID, 0);
    }

    public static void setTimeFrameSelectedId(final Context ctx, final int value) {
        getPrefs(ctx).edit().putInt(PREFS_TIMEFRAME_SELECTED_ID, value).commit();
    }

    public static String getCustomSubreddits(final Context ctx) {
        // The whole list is kept as one string, empty when nothing was saved; this class neither
        // splits nor validates it.
        return getPrefs(ctx).getString(PREFS_CUSTOM_SUBREDDITS, "");
    }

    public static void setCustomSubreddits(final Context ctx, final String value) {
        // Replaces the entire stored string, so a caller adding one entry must pass the full
        // combined value.
        getPrefs(ctx).edit().putString(PREFS_CUSTOM_SUBREDDITS, value).commit();
    }

    public static boolean getShuffle(final Context ctx) {
        // Shuffle is off by default.
        return getPrefs(ctx).getBoolean(PREFS_SHUFFLE, false);
    }

    public static void setShuffle(final Context ctx, final boolean value) {
        getPrefs(ctx).edit().putBoolean(PREFS_SHUFFLE, value).commit();
    }

}
