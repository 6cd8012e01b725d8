package com.syvabex.lockscreen.sysutil;

import android.os.BatteryManager;
import android.os.Build;

public class AdConfigItem {
	public int level; // 电量(相对于刻度而言)
	public int scale; // 电池满电量
	public int plugType; // 充电方式
	public int status; // 状态(BatteryManager)
	/**
	 * Always 0–100, clamped from rawPercent.
	 */
	public int percent;
	int rawPercent;

	/**
	 * Plugged into AC, USB, or wireless; wireless counts only from API 17.
	 */
	public boolean isCharging() {
		boolean ret = (plugType == BatteryManager.BATTERY_PLUGGED_AC || plugType == BatteryManager.BATTERY_PLUGGED_USB);
		if (!ret && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			ret = plugType == BatteryManager.BATTERY_PLUGGED_WIRELESS;
		}
		return ret;
	}
}
