/*
 * Base for the toggles: subclasses read state through refreshEnabled, change it through
 * applyEnabled, and push updates to the registered StateListener.
 */
package com.syvabex.lockscreen.toggle;

import android.content.Context;

import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.sysutil.DeviceFlags;

public abstract class SwitchCommand {
	/**
	 * Evaluated once at class load, using LockerApp.instance at that moment: 6 and 7 when
	 * hasAutoBrightness is true, else 2 and 6.
	 */
	public static final int lowLevel = DeviceFlags.hasAutoBrightness(LockerApp.instance) ? 6 : 2;
	public static final int highLevel =  DeviceFlags.hasAutoBrightness(LockerApp.instance) ? 7 : 6;
	protected boolean mEnabled;
	protected StateListener listener;
	protected Context mContext;

	protected boolean available = false;

	public SwitchCommand(Context mContext) {
		this.mContext = mContext.getApplicationContext();
	}

	public void setValue(int value) {
		// Any nonzero value means on, so 2 enables just like 1.
		applyEnabled(value != 0);
	}

	public boolean isAvailable() {
		return available;
	}

	public abstract boolean refreshEnabled();

	public abstract void applyEnabled(boolean enabled);
}
