package com.syvabex.lockscreen.sysutil;

/**
 * Called on the main thread while AppWatcher iterates its listener list.
 */
public interface AppLaunchListener {
	void onAppEntered(String packageName);

	void onAppLeft(String packageName);
}
