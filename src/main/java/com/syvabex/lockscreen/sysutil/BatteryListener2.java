package com.syvabex.lockscreen.sysutil;

public interface BatteryListener2 {
	/**
	 * Gets every reading, plus the current one when added.
	 */
	void onBatteryChanged(AdConfigItem status);
}
