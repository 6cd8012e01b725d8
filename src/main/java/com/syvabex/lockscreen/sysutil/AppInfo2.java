package com.syvabex.lockscreen.sysutil;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

/**
 * Package info and icon are held weakly and fetched again after they are collected. The label is
 * kept once loaded.
 */
public class AppInfo2 {

    public final String packageName;
    public int uid = -1;
    public boolean isSystem;

    private String label;
    private WeakReference<PackageInfo> packageInfoRef;
    private WeakReference<Drawable> iconRef;

    AppInfo2(PackageInfo info) {
        packageName = info.packageName;
        updateInfo(info);
    }

    private synchronized void updateInfo(PackageInfo info) {
        packageInfoRef = new WeakReference<PackageInfo>(info);
        final int flags = info.applicationInfo.flags;
        uid = info.applicationInfo.uid;
        // True for preinstalled apps and for updates to them.
        isSystem = (flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM
                || (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
    }

    /**
     * Returns null if the package is no longer installed. A fresh fetch also refreshes uid and
     * isSystem.
     */
    public synchronized PackageInfo getPackageInfo() {
        PackageInfo r;
        if (packageInfoRef != null) {
            r = packageInfoRef.get();
            if (r != null)
                return r;
        }
        r = AppInfoLookup.queryPackageInfo(packageName);
        if (r == null)
            return null;
        updateInfo(r);
        return r;
    }

    /**
     * An unknown package gets the default icon, which is not cached, so the next call tries again.
     */
    public Drawable getIcon() {
        Drawable r = null;
        if (iconRef != null) {
            r = iconRef.get();
            if (r != null)
                return r;
        }
        try {
            r = AppInfoLookup.packageManager.getApplicationIcon(packageName);
            iconRef = new WeakReference<Drawable>(r);
        } catch (PackageManager.NameNotFoundException e) {
            return AppInfoLookup.getDefaultIcon();
        }
        return r;
    }

    public String getLabel() {
        if (label == null) {
            PackageInfo pkgInfo = getPackageInfo();
            if (pkgInfo == null) {
                // Falls back to the package name without caching it, so a later call retries.
                return packageName;
            }
            label = pkgInfo.applicationInfo.loadLabel(AppInfoLookup.packageManager).toString();
            label = trimLeading(label);
        }
        return label;
    }
    
    private static String trimLeading(String v) {
        final int length = v.length();
        int first;
        for (first = 0; first < length; ++first) {
            char current = v.charAt(first);
            if (current > ' ') {
                // check for unicode blanks
                if (current == 0x00A0) {
                    continue;
                }
                break;
            }
        }
        if (first > 0)
            return v.substring(first);
        return v;
    }
}
