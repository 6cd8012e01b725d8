/*
 * Checks whether a Wi-Fi toggle took effect, reading the state through a WifiCommand after the
 * base task's delay and reporting the outcome as a usage counter.
 */
package com.syvabex.lockscreen.controlpanel;

import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.UsageStats;
import com.syvabex.lockscreen.toggle.SwitchCommand;
import com.syvabex.lockscreen.toggle.WifiCommand;

class WifiToggleTask extends ToggleTask {

	WifiToggleTask(ToggleHolder panel) {
		super(panel);
	}

	@Override
	SwitchCommand createChecker() {
		return new WifiCommand(LockerApp.instance);
	}

	@Override
	void logToggle(boolean turnOn, boolean success) {
		// Four distinct keys cover on or off crossed with success or failure, each adding 1.
		if (turnOn) {
			UsageStats.reportNumber("cpc", success ? "cpwoc" : "cpwoc_f", 1);
		} else {
			UsageStats.reportNumber("cpc", success ? "cpwcc" : "cpwcc_f", 1);
		}
	}

}
