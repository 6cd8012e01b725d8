/*
 * Static wrapper around a single SharedPreferences instance that init must install before any read
 * or write. Until then every accessor throws IllegalStateException. Writes use apply, so they are
 * queued asynchronously and not committed before the setter returns.
 */
package com.duapps.ad.video.core2;

import android.content.SharedPreferences;

public class PrefsStore {

    private static final String TAG = PrefsStore.class.getSimpleName();
    private static SharedPreferences prefs;

    private static SharedPreferences getSharedPreferences() {
        if (prefs == null) {
            throw new IllegalStateException("DuVideoAd is not initialized!");
        }
        return prefs;
    }

    /**
     * Package-private and called from the manager's init2 with the delegate's preferences. A
     * second call replaces the stored instance for all later calls.
     */
    static void init(SharedPreferences prefs) {
        PrefsStore.prefs = prefs;
    }

    public static void setLong(String key, long value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static long getLong(String key, long defValue) {
        return getSharedPreferences().getLong(key, defValue);
    }

    public static void setString(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getString(String key, String defValue) {
        return getSharedPreferences().getString(key, defValue);
    }
}
