/*
 * Receives battery updates and, only while a charger is attached, forwards plug type, level, scale
 * and an elapsed-realtime timestamp to the shared battery monitor.
 */
package com.syvabex.lockscreen;

import android.os.SystemClock;

import com.syvabex.lockscreen.sysutil.AdConfigItem;
import com.syvabex.lockscreen.sysutil.BatteryListener2;

class BatteryStatusListener implements BatteryListener2 {

    private boolean charging = false;
    final LockerApp app;

    BatteryStatusListener(LockerApp app) {
        this.app = app;
    }

    @Override
    public void onBatteryChanged(AdConfigItem batteryStatus) {
        // A null status or a plugType of 0 counts as not charging, and then nothing is forwarded.
        charging = batteryStatus != null && batteryStatus.plugType != 0;

        if (charging) {
            final BatteryMonitor monitor = BatteryMonitor.getInstance(app);
            long now = SystemClock.elapsedRealtime();
            monitor.updateChargingState(batteryStatus.plugType, batteryStatus.level, batteryStatus.scale, now, false);
        }
    }
}
