package com.syvabex.lockscreen.sysutil;

/**
 * Called only on changes, under AdConfigManager's charge listener lock; level is raw, not a
 * percent.
 */
public interface BatteryListener {
    void onChargingChanged(boolean isCharging);
    void onLevelChanged(int level);
}
