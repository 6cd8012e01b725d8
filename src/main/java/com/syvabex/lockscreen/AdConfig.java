/*
 * Keeps five integer ad settings in the private "data_callback" preferences file, and getters read
 * them back with fixed defaults. JSON reaches parseConfig by two paths: from the callback
 * registered in fetchConfig, or from the string that c_2.ai returns in loadCachedConfig. Nothing
 * is stored unless all five keys parse and the four checked values are non-negative.
 */
package com.syvabex.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.daldato.library.notify.c_2;
import com.daldato.library.notify.e_2;

import org.json.JSONException;
import org.json.JSONObject;

public class AdConfig {

    private static SharedPreferences prefs;

    /**
     * Opened on first use, then reused.
     */
    private static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = LockerApp.instance.getSharedPreferences("data_callback", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static void fetchConfig() {
        c_2.a("5757b3c27eae8828f77b0d24", new e_2() {
            @Override
            public void m(String key, String value) {
                parseConfig(value);
            }
        });
    }

    public static void loadCachedConfig() {
        String config = c_2.ai("5757b3c27eae8828f77b0d24");
        parseConfig(config);
    }

    static void parseConfig(String config) {
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject json = new JSONObject(config);
                int protectNew = json.getInt("protect_new");
                int protectClose = json.getInt("protect_close");
                int netSwitch = json.getInt("net_switch");
                int showTimesMax = json.getInt("show_times_max");
                int showInternalTimes = json.getInt("show_internal_times");
                // A missing or non-numeric key throws JSONException before the editor opens, so
                // the old values stay. net_switch is not range-checked, so a negative value is
                // stored.
                if (protectNew >= 0 && protectClose >= 0 && showTimesMax >= 0 && showInternalTimes >= 0){
                    SharedPreferences.Editor editor = getPrefs().edit();
                    editor.putInt("ad_new_user_protected", protectNew);
                    editor.putInt("ad_close_protected", protectClose);
                    editor.putInt("ad_net_switch", netSwitch);
                    editor.putInt("ad_show_times_max", showTimesMax);
                    editor.putInt("ad_show_internal_times", showInternalTimes);
                    editor.apply();
                }
            } catch (JSONException e) {
                //ignore
            }
        }
    }

    public static long getNewUserProtectedMillis() {
        int protectHours = getPrefs().getInt("ad_new_user_protected", 72);
        // Converts hours to milliseconds. The 3600L literal widens the product to long before it
        // can overflow int, so the default 72 hours gives 259,200,000 ms.
        return protectHours * 3600L * 1000L;
    }

    public static long getCloseProtectedMillis() {
        int protectHours = getPrefs().getInt("ad_close_protected", 6);
        return protectHours * 3600L * 1000L;
    }

    /**
     * Until a config is stored, the net switch and show-times max read 0, and show-internal-times
     * reads 999.
     */
    public static int getNetSwitch() {
        return getPrefs().getInt("ad_net_switch", 0);
    }

    public static int getShowTimesMax() {
        return getPrefs().getInt("ad_show_times_max", 0);
    }

    public static int getShowInternalTimes() {
        return getPrefs().getInt("ad_show_internal_times", 999);
    }
}
