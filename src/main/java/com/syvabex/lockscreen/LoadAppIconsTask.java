/*
 * Background task that lists running processes and collects their package names. It loads icons
 * for at most the first eight and hands both lists to the callback on that same background thread.
 */
package com.syvabex.lockscreen;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.syvabex.lockscreen.sysutil.AppInfo;
import com.syvabex.lockscreen.sysutil.AppUtils;

import java.util.ArrayList;
import java.util.List;

class LoadAppIconsTask implements Runnable {

    final AppCleaner owner;
    final CardsLoadListener callback;

    LoadAppIconsTask(AppCleaner owner, CardsLoadListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        final List<AppInfo> runningProcesses = AppUtils.getRunningProcesses();
        final List<String> packages = new ArrayList<String>();
        for (AppInfo info : runningProcesses) {
            packages.add(info.packageName);
        }

        final List<Drawable> icons = new ArrayList<Drawable>();
        final PackageManager packageManager = owner.mContext.getPackageManager();
        // Only indexes 0 to 7 are tried and missing packages are skipped. With 12 packages and one
        // uninstalled among the first eight, the callback gets 12 names and 7 icons, so the two
        // lists are not index-aligned.
        for (int i = 0; i < packages.size() && i < 8; i++) {
            Drawable icon = owner.loadAppIcon(packageManager, packages.get(i));
            if (icon != null) {
                icons.add(icon);
            }
        }
        if (callback != null) {
            callback.onIconsLoaded(packages, icons);
        }
    }
}
