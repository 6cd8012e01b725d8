/*
 * Base for tasks that confirm a control-panel toggle. schedule records the requested state and
 * queues a check on the main thread, and run later compares it with a freshly read state and hands
 * the outcome to the subclass's logger.
 */
package com.syvabex.lockscreen.controlpanel;

import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.toggle.SwitchCommand;

/**
 * To check if toggled successfully
 * */
abstract class ToggleTask implements Runnable {

	final ToggleHolder panel;
	boolean enabled;

	ToggleTask(ToggleHolder panel) {
		this.panel = panel;
	}

	abstract void logToggle(boolean turnOn, boolean success);
	abstract SwitchCommand createChecker();

	/**
	 * Removing any pending run first means repeated toggles within 2000 ms restart the wait, and
	 * only the last requested state is checked.
	 */
	void schedule(boolean turnOn) {
		enabled = turnOn;
		LockerApp.removeFromMainThread(this);
		// find out if success after 2000 ms
		LockerApp.postOnMainThreadDelayed(this, 2000L);
	}

	@Override
	public void run() {
		SwitchCommand commander = createChecker();
		logToggle(enabled, enabled == commander.refreshEnabled());
	}
}
