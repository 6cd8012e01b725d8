package com.syvabex.lockscreen.sysutil;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.syvabex.lockscreen.AppLog;
import com.syvabex.lockscreen.LockerApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class AppInfoLookup {

	/**
	 * LockerApp.instance must be set before this class is first used, or the static initializers
	 * fail.
	 */
	private static final Context appContext = LockerApp.instance;

	static final PackageManager packageManager = appContext.getPackageManager();
	private static final HashMap<String, AppInfo2> entries = new HashMap<String, AppInfo2>();
	private static final Object mLock = new Object();
	private static final ArrayList<AppChangeListener> listeners = new ArrayList<AppChangeListener>();

	private static boolean loaded;

	private static void loadAllPackages() {
		synchronized (mLock) {
			// loaded is never reset, so getApps(true) after the first load does not query again.
			if (!loaded) {
				List<PackageInfo> pkgList = packageManager.getInstalledPackages(512);
				entries.clear();
				for (PackageInfo info : pkgList) {
					AppInfo2 appInfo = new AppInfo2(info);
					entries.put(appInfo.packageName, appInfo);
				}
				loaded = true;
			}
		}
	}

	public static void addListener(AppChangeListener l) {
		synchronized (listeners) {
			listeners.add(l);
		}
	}

	public static void removeListener(AppChangeListener l) {
		synchronized (listeners) {
			listeners.remove(l);
		}
	}

	static PackageInfo queryPackageInfo(String packageName) {
		try {
			return packageManager.getPackageInfo(packageName, 512);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * Returns a copy, so callers may change it. Without any load it holds only entries cached one
	 * by one, possibly none.
	 */
	public static ArrayList<AppInfo2> getApps(boolean forceReload) {
		if (forceReload) {
			loadAllPackages();
		}
		synchronized (mLock) {
			return new ArrayList<AppInfo2>(entries.values());
		}
	}

	public static AppInfo2 getEntry(String packageName) {
		// Returns null for a null or empty name.
		return TextUtils.isEmpty(packageName) ? null : getOrLoadEntry(packageName);
	}

	public static Drawable getDefaultIcon() {
		return appContext.getResources().getDrawable(android.R.drawable.sym_def_app_icon);
	}

	/**
	 * Replacing installs are skipped. Listeners get event 1 with the new entry, outside mLock.
	 */
	public static void onPackageAdded(String packageName, boolean replacing) {
		if (replacing) {
			return;
		}
		AppLog.logDebug("AppManager", "onPackageAdd " + packageName);
		PackageInfo pkgInfo = queryPackageInfo(packageName);
		if (pkgInfo == null) {
			return;
		}
		AppInfo2 entryInfo = null;
		synchronized (mLock) {
			entryInfo = new AppInfo2(pkgInfo);
			entries.put(entryInfo.packageName, entryInfo);
		}
		synchronized (listeners) {
			for (AppChangeListener l : listeners) {
				l.onAppChanged(1, packageName, entryInfo);
			}
		}
	}

	public static void onPackageRemoved(String packageName, boolean replacing) {
		if (replacing) {
			return;
		}
		AppInfo2 entryInfo = null;
		synchronized (mLock) {
			// Null if the package was never cached; listeners still get event 2.
			entryInfo = entries.remove(packageName);
		}
		synchronized (listeners) {
			for (AppChangeListener l : listeners) {
				l.onAppChanged(2, packageName, entryInfo);
			}
		}
	}

	public static void onPackageModified(String packageName) {
		synchronized (listeners) {
			for (AppChangeListener l : listeners) {
				l.onAppChanged(3, packageName, null);
			}
		}
	}

	public static void onPackageRestarted(String packageName) {
		synchronized (listeners) {
			for (AppChangeListener l : listeners) {
				l.onAppChanged(4, packageName, null);
			}
		}
	}

	/**
	 * After a full load, unknown packages return null without a query. Before it, every lookup
	 * queries and overwrites the cached entry.
	 */
	private static AppInfo2 getOrLoadEntry(String packageName) {
		AppInfo2 r = null;
		if (loaded) {
			r = entries.get(packageName);
		} else {
			PackageInfo pkgInfo = queryPackageInfo(packageName);
			if (pkgInfo == null) {
				return null;
			}
			synchronized (mLock) {
				r = new AppInfo2(pkgInfo);
				entries.put(packageName, r);
			}
		}
		return r;
	}
}
