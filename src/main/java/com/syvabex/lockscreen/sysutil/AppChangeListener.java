package com.syvabex.lockscreen.sysutil;

/**
 * Called synchronously while AppInfoLookup holds its listener lock.
 */
public interface AppChangeListener {
	// eventType: 1 added, 2 removed, 3 from onPackageModified, 4 from onPackageRestarted
	void onAppChanged(int eventType, String packageName, AppInfo2 packageInfo);
}
