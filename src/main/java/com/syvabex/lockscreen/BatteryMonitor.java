package com.syvabex.lockscreen;

import android.content.Context;
import android.os.BatteryManager;

/**
 * Measures charging: each rise of the battery level within one session (same plug type and
 * screen state) adds one step and its time to ChargingStatsStore.
 */
public class BatteryMonitor {
    private static BatteryMonitor instance;

    private final ChargingStatsStore store;
    private int plugType = -1;
    private boolean screenOn;
    private int level = -1;
    private long stepStart;

    private BatteryMonitor(Context context) {
        store = ChargingStatsStore.getInstance(context);
    }

    public static synchronized BatteryMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new BatteryMonitor(context);
        }
        return instance;
    }

    /**
     * A reading with another plug type or screen state starts a new session; within a session a
     * higher level ends one step. Scale is not needed: levels are compared as they come.
     */
    public synchronized void updateChargingState(int plugType, int level, int scale, long elapsedRealtime, boolean screenOn) {
        if (plugType != this.plugType || screenOn != this.screenOn || level < this.level) {
            this.plugType = plugType;
            this.screenOn = screenOn;
        } else if (level > this.level) {
            long[] stats = store.getChargingStats(plugType, screenOn);
            store.saveChargingStats(plugType, screenOn, stats[0] + (level - this.level),
                    stats[1] + elapsedRealtime - stepStart);
        } else {
            return;
        }
        this.level = level;
        this.stepStart = elapsedRealtime;
    }

    /**
     * The average time in ms of one level step charged with the screen off, over both plug
     * types; 0 before any step has been measured.
     */
    public long getAverageScreenOffTime() {
        long[] usb = store.getChargingStats(BatteryManager.BATTERY_PLUGGED_USB, false);
        long[] ac = store.getChargingStats(BatteryManager.BATTERY_PLUGGED_AC, false);
        long count = usb[0] + ac[0];
        return count == 0 ? 0 : (usb[1] + ac[1]) / count;
    }
}
