/*
 * Checks whether a volume-panel toggle took effect. Its checker is a VibrateCommand, so the
 * compared state is whatever that command reports, and the outcome is sent as a usage counter.
 */
package com.syvabex.lockscreen.controlpanel;

import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.UsageStats;
import com.syvabex.lockscreen.toggle.SwitchCommand;
import com.syvabex.lockscreen.toggle.VibrateCommand;

class VolumeToggleTask extends ToggleTask {

	VolumeToggleTask(ToggleHolder panel) {
		super(panel);
	}

	@Override
	SwitchCommand createChecker() {
		return new VibrateCommand(LockerApp.instance);
	}

	@Override
	void logToggle(boolean turnOn, boolean success) {
		if (turnOn) {
			UsageStats.reportNumber("cpc", success ? "cpvoc" : "cpvoc_f", 1);
		} else {
			UsageStats.reportNumber("cpc", success ? "cpvcc" : "cpvcc_f", 1);
		}
	}

}
