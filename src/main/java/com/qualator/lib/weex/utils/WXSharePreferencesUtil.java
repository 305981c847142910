/*
 * Stores string, long and boolean settings in one private preferences file, which each method
 * looks up by name through the Context it is given.
 */
package com.qualator.lib.weex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The weex library's settings (page config, fetch time, preset flags) in one preferences file.
 */
public final class WXSharePreferencesUtil {
    /**
     * All keys share this one file, so different settings need different keys.
     */
    private static final String PREFS_NAME = "weex_cache_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        // apply() updates the in-memory values at once and writes the file in the background, so a
        // following load sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String loadString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void saveLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean loadBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }
}
