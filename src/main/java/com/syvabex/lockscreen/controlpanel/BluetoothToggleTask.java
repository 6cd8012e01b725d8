/*
 * Checks whether a Bluetooth toggle took effect, reading the state through a BluetoothCommand and
 * reporting the outcome as a usage counter.
 */
package com.syvabex.lockscreen.controlpanel;

import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.UsageStats;
import com.syvabex.lockscreen.toggle.BluetoothCommand;
import com.syvabex.lockscreen.toggle.SwitchCommand;

class BluetoothToggleTask extends ToggleTask {

	BluetoothToggleTask(ToggleHolder panel) {
		super(panel);
	}

	@Override
	SwitchCommand createChecker() {
		return new BluetoothCommand(LockerApp.instance);
	}

	@Override
	void logToggle(boolean turnOn, boolean success) {
		// The key is picked from four by requested direction and by success, and each report adds
		// 1 under "cpc".
		if (turnOn) {
			UsageStats.reportNumber("cpc", success ? "cpbtoc" : "cpbtoc_f", 1);
		} else {
			UsageStats.reportNumber("cpc", success ? "cpbtcc" : "cpbtcc_f", 1);
		}
	}

}
