/*
 * Static helpers for quick start: deciding when to show the setting guide, choosing which chat
 * apps to suggest, and reading and persisting the chosen package list in LockerPrefs. saveApps
 * also sends a local ACTION_QUICK_START_CONFIG_CHANGED broadcast. The app change listener prunes
 * saved packages that no longer have an AppInfoLookup entry.
 */
package com.syvabex.lockscreen.quickstart;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.LockerPrefs;
import com.syvabex.lockscreen.notification.guide.NotifGuideView;
import com.syvabex.lockscreen.sysutil.AppChangeListener;
import com.syvabex.lockscreen.sysutil.AppInfo2;
import com.syvabex.lockscreen.sysutil.AppInfoLookup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QuickStartHelper {

    /**
     * Check whether Quick Start Setting Guide should be shown. Guide is not shown once the setting
     * page was seen, and occurs at most 3 times, with at least 1 day as interval.
     */
    public static boolean shouldShowGuide() {
        if (LockerPrefs.isQsSettingSeen()
                || LockerPrefs.getQsGuideShownCount() >= 3) {
            return false;
        }
        long lastShown = LockerPrefs.getQsGuideLastShownTime();
        // Zero means the guide was never shown, so only the seen flag and the count apply.
        if (lastShown > 0) {
            long tmp = System.currentTimeMillis() - lastShown;
            // A negative gap, from a clock set back, also blocks; 24 * 3600 * 1000 is 86,400,000
            // ms, within int range. Example: a guide last shown 10 hours ago gives 36,000,000,
            // below the limit, so the method returns false.
            if (tmp < 0 || tmp < 24 * 3600 * 1000) {
                return false;
            }
        }
        return true;
    }

    public static List<String> getSuggestedApps() {

        List<String> result = new ArrayList<String>();
        // Keeps the order of chatAppPackages and stops at the first two packages with a lookup
        // entry, so the result has zero to two entries.
        for (String pkg : NotifGuideView.chatAppPackages) {
            if (AppInfoLookup.getEntry(pkg) != null) {
                result.add(pkg);
                if (result.size() == 2) {
                    break;
                }
            }
        }
        return result;
    }
    
    public static List<String> getSavedApps() {
        return LockerPrefs.getQsAppPkgs();
    }

    public static void saveApps(List<String>packages) {
        LockerPrefs.setQsAppPkgs(packages);
        LocalBroadcastManager.getInstance(LockerApp.instance).sendBroadcast(new Intent("ACTION_QUICK_START_CONFIG_CHANGED"));
    }

    private static AppChangeListener appChangeListener = new AppChangeListener() {
        @Override
        public void onAppChanged(int state, String pkgName, AppInfo2 info) {
            // Only change states 1 and 2 trigger pruning; a null saved list means nothing was
            // saved, and it stays null.
            if(state == 1 || state == 2) {
                List<String> apps = LockerPrefs.getQsAppPkgs();
                if (apps == null) {
                    return ;
                }
                boolean modified = false;
                for (Iterator<String> it = apps.iterator(); it.hasNext();) {
                    if (AppInfoLookup.getEntry(it.next()) == null) {
                        it.remove();
                        modified = true;
                    }
                }
                if (modified) {
                    saveApps(apps);
                }
            }
        }
    };
}
