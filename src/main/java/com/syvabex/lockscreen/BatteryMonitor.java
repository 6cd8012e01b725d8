/*
 * Turns battery readings into running totals per plug type and screen state. Each reading either
 * continues the current session or starts a new one, and then writes the session count and time so
 * far back to ChargingStatsStore. One shared instance, made on first use, keeps the current
 * session's plug type, screen state, last level and start time between calls.
 * getAverageScreenOffTime reads only the stored totals.
 */
package com.syvabex.lockscreen;

import android.content.Context;
import android.os.BatteryManager;

/**
 * Measures charging sessions: a run of readings with one plug type and screen state, from its first
 * reading to its last, is one session in ChargingStatsStore; a lower level means the phone ran on
 * its battery in between, so a new session starts.
 */
public class BatteryMonitor {
    private static BatteryMonitor instance;

    private final ChargingStatsStore store;
    /**
     * Starts at -1 so that no real plug type matches it and the first reading always opens a
     * session; level starts at -1 for the same reason.
     */
    private int plugType = -1;
    private boolean screenOn;
    private int level = -1;
    private long sessionStart;
    /** The stored total time before this session, in ms. */
    private long earlierTime;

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
     * Each reading stores the session's length so far. Scale is not needed: levels are compared as
     * they come.
     */
    public synchronized void updateChargingState(int plugType, int level, int scale, long elapsedRealtime, boolean screenOn) {
        // Read for this reading's plug type and screen state; as the code below uses it, index 0
        // is the session count and index 1 the total time in ms.
        long[] stats = store.getChargingStats(plugType, screenOn);
        if (plugType != this.plugType || screenOn != this.screenOn || level < this.level) {
            this.plugType = plugType;
            this.screenOn = screenOn;
            sessionStart = elapsedRealtime;
            // A new session takes the stored total as its base, so with 600000 stored, a reading
            // 30000 ms after the start saves 630000; the count rises once per session, not per
            // reading.
            earlierTime = stats[1];
            stats[0]++;
        }
        this.level = level;
        // The total is rewritten, not added to, so repeated readings in one session never count
        // its time twice.
        store.saveChargingStats(plugType, screenOn, stats[0], earlierTime + elapsedRealtime - sessionStart);
    }

    /**
     * The average length in ms of a charging session with the screen off, over both plug types;
     * 0 before any session.
     */
    public long getAverageScreenOffTime() {
        long[] usb = store.getChargingStats(BatteryManager.BATTERY_PLUGGED_USB, false);
        long[] ac = store.getChargingStats(BatteryManager.BATTERY_PLUGGED_AC, false);
        long count = usb[0] + ac[0];
        // With no sessions this returns 0 instead of dividing; for example, 3 USB and 1 AC
        // sessions totalling 4800000 ms give 1200000.
        return count == 0 ? 0 : (usb[1] + ac[1]) / count;
    }
}
