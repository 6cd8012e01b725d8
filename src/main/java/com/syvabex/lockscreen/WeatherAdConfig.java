/*
 * Same flow as AdConfig, but with its own preferences file and string key and only two settings.
 * parseConfig stores protect_new and show_times_max only when both parse and are non-negative, and
 * the getters read them back.
 */
package com.syvabex.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.daldato.library.notify.c_2;
import com.daldato.library.notify.e_2;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherAdConfig {
    private static SharedPreferences prefs;

    private static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = LockerApp.instance.getSharedPreferences("weather_ad_data_callback", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static void fetchConfig() {
        c_2.a("57c6a6a87eae83b5f600a27f", new e_2() {
            @Override
            public void m(String key, String value) {
                parseConfig(value);
            }
        });
    }

    public static void loadCachedConfig() {
        String config = c_2.ai("57c6a6a87eae83b5f600a27f");
        parseConfig(config);
    }

    static void parseConfig(String config) {
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject json = new JSONObject(config);
                int protectNew = json.getInt("protect_new");
                int showTimesMax = json.getInt("show_times_max");
                // If either key is missing or non-numeric, the JSONException is caught and
                // ignored, and the stored values stay as they were.
                if (protectNew >= 0 && showTimesMax >= 0) {
                    SharedPreferences.Editor editor = getPrefs().edit();
                    editor.putInt("ad_new_user_protected", protectNew);
                    editor.putInt("ad_show_times_max", showTimesMax);
                    editor.apply();
                }
            } catch (JSONException e) {
                //ignore
            }
        }
    }

    public static long getNewUserProtectedMillis() {
        // Defaults to 12 hours here, against 72 in AdConfig, which gives 43,200,000 ms until a
        // value is stored.
        int protectHours = getPrefs().getInt("ad_new_user_protected", 12);
        return protectHours * 3600L * 1000L;
    }

    public static int getShowTimesMax() {
        // Zero until a config is stored.
        return getPrefs().getInt("ad_show_times_max", 0);
    }
}
