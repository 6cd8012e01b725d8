/*
 * Persists a count and a duration in shared preferences for each charger type and screen state.
 * Durations are stored in whole seconds and returned in milliseconds. Only USB and AC are kept,
 * and the preference file is opened lazily on first use.
 */
package com.syvabex.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.BatteryManager;

public class ChargingStatsStore {

    private Context mAppContext;
    private SharedPreferences prefs;
    private static ChargingStatsStore instance = null;

    /**
     * Builds the single store on the first call, using the application context.
     */
    public static ChargingStatsStore getInstance(Context context) {
        if (instance == null) {
            synchronized (ChargingStatsStore.class) {
                if (instance == null) {
                    instance = new ChargingStatsStore(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private ChargingStatsStore(Context context) {
        mAppContext = context.getApplicationContext();
    }
    
    /**
     * 获取指定充电方式和屏幕状态下的统计信息
     *
     * @return arr[0], count; arr[1], time in millis;
     */
    public long[] getChargingStats(int plugType, boolean screenOn) {
        SharedPreferences prefs = getPrefs();
        // Returns a fresh two-element array. For any plug type other than USB or AC both entries
        // stay 0, and missing keys also read as 0.
        long[] arr = {0, 0};
        if (plugType == BatteryManager.BATTERY_PLUGGED_USB) {
            if (screenOn) {
                arr[0] = prefs.getLong("usb_screenon_count", 0);
                arr[1] = prefs.getLong("usb_screenon_time", 0);
            } else {
                arr[0] = prefs.getLong("usb_screenoff_count", 0);
                arr[1] = prefs.getLong("usb_screenoff_time", 0);
            }
        } else if (plugType == BatteryManager.BATTERY_PLUGGED_AC) {
            if (screenOn) {
                arr[0] = prefs.getLong("ac_screenon_count", 0);
                arr[1] = prefs.getLong("ac_screenon_time", 0);
            } else {
                arr[0] = prefs.getLong("ac_screenoff_count", 0);
                arr[1] = prefs.getLong("ac_screenoff_time", 0);
            }
        }
        // Stored seconds are scaled back, so 90 stored becomes 90000 ms; the sub-second part
        // dropped on save is not recovered.
        arr[1] *= 1000; //return time in millis
        return arr;
    }

    /**
     * Both values overwrite the previous ones rather than adding to them. For plug types other
     * than USB or AC nothing is put, though the empty edit is still applied.
     */
    public void saveChargingStats(int plugType, boolean screenOn, long times, long time) {
        SharedPreferences.Editor editor = getPrefs().edit();
        // Integer division truncates: 90500 ms is stored as 90 seconds.
        time = time / 1000; //save time in seconds
        if (plugType == BatteryManager.BATTERY_PLUGGED_USB) {
            if (screenOn) {
                editor.putLong("usb_screenon_count", times);
                editor.putLong("usb_screenon_time", time);
            } else {
                editor.putLong("usb_screenoff_count", times);
                editor.putLong("usb_screenoff_time", time);
            }
        } else if (plugType == BatteryManager.BATTERY_PLUGGED_AC) {
            if (screenOn) {
                editor.putLong("ac_screenon_count", times);
                editor.putLong("ac_screenon_time", time);
            } else {
                editor.putLong("ac_screenoff_count", times);
                editor.putLong("ac_screenoff_time", time);
            }
        }
        // apply() makes the new values visible in memory at once while the disk write happens
        // asynchronously.
        editor.apply();
    }

    /**
     * Opens the preference file on first access, using double-checked locking on this store.
     */
    private SharedPreferences getPrefs() {
        if (prefs == null) {
            synchronized (ChargingStatsStore.this) {
                if (prefs == null) {
                    prefs = mAppContext.getSharedPreferences("charging_configs_sp", Context.MODE_PRIVATE);
                }
            }
        }
        return prefs;
    }
}
