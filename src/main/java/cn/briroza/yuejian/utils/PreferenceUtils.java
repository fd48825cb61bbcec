/*
 * Reads and writes strings in the app's default shared preferences.
 */
package cn.briroza.yuejian.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceUtils {

    public static String getString(String key, String defValue, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
    }

    public static void putString(String key, String value, Context context) {
        // apply() writes to disk in the background and returns at once, and later reads see the
        // new value immediately.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
