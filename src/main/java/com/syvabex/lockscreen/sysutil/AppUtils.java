/*
 * Static helpers that query the Android system about the device and other apps, and act on what
 * they find. They list running processes minus a fixed exclusion list, kill those processes,
 * detect a navigation bar, wake the screen briefly, open the store listing, check installed
 * packages and lock settings, and strip named JavaScript bridges from a WebView. Most helpers take
 * their context from LockerApp.instance rather than a parameter, so that field must be set before
 * any of them run. killBackgroundApps builds on getRunningProcesses, and isLockSettingsDisabled
 * resolves the intent built by lockSettingsIntent.
 */
package com.syvabex.lockscreen.sysutil;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.PowerManager;
import android.text.TextUtils;
import android.webkit.WebView;

import com.daldato.process.ProcessInfo;
import com.daldato.process.ProcessScanner;
import com.syvabex.lockscreen.LockerApp;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class AppUtils {
    /**
     * Exact package names whose processes are dropped from the running list. The first entry is
     * this app's own package, read when the class loads, so loading the class while
     * LockerApp.instance is still null throws.
     */
    private static final String[] excludedPackages = {
            LockerApp.instance.getPackageName(),
            "cn.opda.a.phonoalbumshoushou",
            "com.baidu.browser.inter",
            "cn.jingling.motu.photowonder",
            "com.luckyshoppingdeal.dxls",
            "com.estrongs.android.pop",
            "com.szipcs.duprivacylock",
            "com.hiclub.global.mimic",
            "com.baidu.baiducamera",
            "com.whosthat.phone",
            "com.trustgo.mobile.security",
            "com.baidu.Funnypopularvideos",
            "com.daldato.dxbs",
            "com.duapps.coolermaster.cpucooler",
            "com.daldato.optimizer.duplay",
    };

    static {
        // Arrays.binarySearch below gives correct answers only on a sorted array, so the list is
        // sorted once here instead of being kept in order by hand.
        Arrays.sort(excludedPackages);
    }

    public static List<AppInfo> getRunningProcesses() {
        Context ctx = LockerApp.instance;
        List<AppInfo> results = new ArrayList<AppInfo>();
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> rlist = am.getRunningAppProcesses();
        // The system list is used only when it has more than one entry; a null list or one holding
        // a single process falls back to the process scanner.
        if (rlist != null && rlist.size() > 1) {
            for(ActivityManager.RunningAppProcessInfo rprocess : rlist) {
                if (rprocess.pkgList != null && rprocess.pkgList.length > 0) {
                    AppInfo aInfo = new AppInfo();
                    aInfo.pid = rprocess.pid;
                    aInfo.uid = rprocess.uid;
                    // Only the first package of a shared process is kept, so the exclusion check
                    // sees only that name.
                    aInfo.packageName = rprocess.pkgList[0];
                    results.add(aInfo);
                }
            }
        } else {
            for(ProcessInfo procInfo : ProcessScanner.getFilteredProcesses(ctx)) {
                AppInfo aInfo = new AppInfo();
                aInfo.pid = procInfo.pid;
                aInfo.uid = procInfo.uid;
                // This path stores the process name in packageName, so a process named like
                // "pkg:remote" will not match "pkg" in the exclusion list.
                aInfo.packageName = procInfo.getProcessName();
                results.add(aInfo);
            }
        }

        Iterator<AppInfo> rpIter = results.iterator();
        while(rpIter.hasNext()) {
            AppInfo aInfo = rpIter.next();
            // Entries with an empty or null name are kept rather than removed.
            if (TextUtils.isEmpty(aInfo.packageName)) continue;
            // A non-negative index means an exact match; partial or differently cased names stay
            // in the list.
            int excludeIndex = Arrays.binarySearch(excludedPackages, aInfo.packageName);
            if (excludeIndex >= 0) {
                rpIter.remove();
            }
        }

        return results;
    }

    /**
     * Starts from the framework's config_showNavigationBar resource, or false when it is absent,
     * then lets the qemu.hw.mainkeys system property override it; any reflection failure leaves
     * the resource value in place.
     */
    public static boolean hasNavigationBar(Context ctx) {
    	boolean hasNavBar = false;
    	
        Resources resources = ctx.getResources();
        int resId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resId > 0) {
        	hasNavBar = resources.getBoolean(resId);
        }
        
		try {
			// SystemProperties is not public API, so it is reached by reflection; passing the
			// Class as the receiver is harmless because get is static and the receiver is ignored.
			Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method m = systemPropertiesClass.getMethod("get", new Class[] { String.class });
			String mainKeyProp = (String) m.invoke(systemPropertiesClass, new Object[] { "qemu.hw.mainkeys" });

			// "1" and "0" override the resource value; anything else keeps it
			if ("1".equals(mainKeyProp)) {
				hasNavBar = false;
			} else if ("0".equals(mainKeyProp)) {
				hasNavBar = true;
			}
		} catch (Exception e) { 
		}
            	
        return hasNavBar;
    }    

    public static void acquireTemporaryWakeLock() {
   		PowerManager powerManager = (PowerManager)LockerApp.instance.getSystemService(Context.POWER_SERVICE);
   		// ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time, and the timed acquire below
   		// releases the lock after 2000 ms, so callers never release it.
   		PowerManager.WakeLock wakelock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "syvabex");
   		wakelock.acquire(2000);		
    }    

    /**
     * Opens this app's store details page in the store package when it is installed, otherwise in
     * any activity that handles the https link; nothing happens when nothing resolves.
     */
    public static void openAppStorePage() {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + LockerApp.instance.getPackageName());        
		Intent storeIntent = new Intent(Intent.ACTION_VIEW, uri);
		// NEW_TASK is required because the activity is started from the application context, not
		// from an Activity.
		storeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (isPackageInstalled("com.android.vending")) {
			storeIntent.setPackage("com.android.vending");
		}
		// Resolving first skips the start when no handler exists; the catch still covers a handler
		// that disappears between the check and the start.
		if (LockerApp.instance.getPackageManager().resolveActivity(storeIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
	        try {
	            LockerApp.instance.startActivity(storeIntent);
	        } catch (ActivityNotFoundException e) {
	        }
		}
    }
    
    public static boolean isPackageInstalled(String packageName) {
    	boolean isInstalled = false;
    	
        PackageManager pm = LockerApp.instance.getPackageManager();    
        try {
        	// Flags 0 asks only for basic info; a missing package surfaces as
        	// NameNotFoundException, which maps to false.
        	if (pm.getPackageInfo(packageName , 0) != null){ 
        		isInstalled = true;
            } 
        } catch(PackageManager.NameNotFoundException e){ 
        	isInstalled = false; 
        } 
        
        return isInstalled;
	}

    public static boolean isLockSettingsDisabled(Context context) 
    {
    	// Below Jelly Bean, or when no exported "ChooseLockGeneric" activity resolves,
    	// lock settings count as disabled.
    	if (!DeviceFlags.isJellyBean()) return true;
    	
        List<ResolveInfo> activities = 
            context.getPackageManager().queryIntentActivities(lockSettingsIntent(), 
                                                              PackageManager.MATCH_DEFAULT_ONLY);
        if (activities != null) 
        {
            for (ResolveInfo rinfo : activities) 
            {
                // The first exported match returns false at once; entries that are not exported or
                // lack activity info are skipped.
                if (rinfo != null && 
                        rinfo.activityInfo != null && 
                        rinfo.activityInfo.exported) 
                {
                    return false;
                }
            }
        }
        return true;
    }

    public static Intent lockSettingsIntent() {
        // The action string plays no part in routing here; the explicit component set next decides
        // which activity the intent reaches.
        Intent intent = new Intent("/");
        intent.setComponent(new ComponentName("com.android.settings","com.android.settings.ChooseLockGeneric"));
        return intent;
    }    

    /**
     * Removes three named JavaScript interfaces from the WebView and turns off password saving; a
     * null WebView is ignored.
     */
    public static void hardenWebView(WebView wv) {
        if (wv != null) 
        {
            wv.removeJavascriptInterface("searchBoxJavaBridge_");
            wv.removeJavascriptInterface("accessibility");
            wv.removeJavascriptInterface("accessibilityTraversal");
            wv.getSettings().setSavePassword(false);
        }
    }

    /**
     * Returns how many kill calls completed without throwing, not how many processes actually
     * ended; an empty process list returns 0.
     */
    public static int killBackgroundApps() {
        List<AppInfo> rProcessList = AppUtils.getRunningProcesses();
        if (rProcessList == null || rProcessList.isEmpty()) return 0;

        int killCount = 0;
        boolean pHasKillBGProcPermission = (LockerApp.instance.getPackageManager().checkPermission
                ("android.permission.KILL_BACKGROUND_PROCESSES",
                        LockerApp.instance.getPackageName()) == PackageManager.PERMISSION_GRANTED);

        // Without KILL_BACKGROUND_PROCESSES granted, no process is touched, yet the full list size
        // is returned; for example, 12 listed processes yield 12.
        if (!pHasKillBGProcPermission) {
            return rProcessList.size();
        }

        ActivityManager am = (ActivityManager) LockerApp.instance.getSystemService(Context.ACTIVITY_SERVICE);
        for (AppInfo aInfo : rProcessList) {
            try {
                am.killBackgroundProcesses(aInfo.packageName);
                ++ killCount;
            } catch(Throwable tt) {
                tt.printStackTrace();
            }
        }

        return killCount;
    }
}
