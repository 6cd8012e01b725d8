/*
 * Static helpers that send usage events, numbers, strings and JSON through one stats object
 * created from the application instance when the class loads. scheduleDailyReport starts a
 * snapshot cycle that repeats every 12 hours, timed from the saved last report time, and each
 * snapshot saves its time and posts the next one. One-time reports store a flag in LockerPrefs so
 * they are sent only once.
 */
package com.syvabex.lockscreen;

import android.content.Context;
import android.os.Build;

import com.syvabex.lockscreen.notification.NotificationCache;
import com.syvabex.lockscreen.security.LockPasswordUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UsageStats {
    private static final com.daldato.dxservice.core.b_2 stats
            = com.daldato.dxservice.core.b_2.aK(LockerApp.instance);

    public static void reportAction(int action) {
        stats.f(action);
    }

    public static void scheduleDailyReport() {
        long lastReportTime = LockerPrefs.getLastStReportTime();
        // A stored time of zero or less means no snapshot yet, so one is sent immediately.
        if (lastReportTime <= 0) {
            reportSnapshot();
        } else {
            long past = System.currentTimeMillis() - lastReportTime;
            // 12 hours is 43,200,000 ms; if the last report was 5 hours ago, the next one is
            // posted 7 hours from now.
            if (past > 12 * 60 * 60 * 1000L) {
                // past schedule time, report now
                reportSnapshot();
            } else {
                LockerApp.postOnMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reportSnapshot();
                    }
                }, 12 * 60 * 60 * 1000L - past);
            }
        }
    }

    static void reportSnapshot() {
        reportString("lssc", String.valueOf(LockerPrefs.isLockerSwitchOn() ? 1 : 0));
        reportString("lssp", String.valueOf(LockPasswordUtils.hasSecurityAccount() ? 1 : 0));
        reportString("lsen", String.valueOf(LockPasswordUtils.isSecurityEnabled() ? 1 : 0));
        if (Build.VERSION.SDK_INT >= 16)
            reportString("lhslo", String.valueOf(LockerApp.getKeyguardManager().isKeyguardSecure() ? 1 : 0));
        // The notification flag is reported 3000 ms after the other snapshot values.
        LockerApp.postOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                reportString("lnen", String.valueOf(NotificationCache.getInstance(LockerApp.instance).isFeatureEnabled() ? 1 : 0));
            }
        }, 3000);
        // 0 means an empty path or one containing "defaultwallpager"; otherwise 1 if the path
        // contains "local", else 2 if it contains "line", else 0.
        int wallpaperStates = 0;
        if (!LockerPrefs.getWallpaperFilePath().equals("") && !LockerPrefs.getWallpaperFilePath().contains("defaultwallpager"))
            if (LockerPrefs.getWallpaperFilePath().contains("local"))
                wallpaperStates = 1;
            else if (LockerPrefs.getWallpaperFilePath().contains("line"))
                wallpaperStates = 2;

        reportString("lwusc", String.valueOf(wallpaperStates));

        // Saving the time lets a later scheduleDailyReport measure its delay from this snapshot.
        LockerPrefs.setLastStReportTime(System.currentTimeMillis());
        LockerApp.postOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                reportSnapshot();
            }
        }, 12 * 60 * 60 * 1000L);
    }

    public static void reportMemoryOnce() {
        final String reportKey = "report_once_" + "aml";
        // Once the flag is set, the maximum-memory report is never sent again.
        if (LockerPrefs.getFlag(reportKey)) {
            // has reported once
            return;
        }
        try {
            JSONObject memLevel = new JSONObject();
            // Converts bytes to MiB, so 268,435,456 bytes becomes 256; the flag is set only after
            // the report call returns, so an exception leaves it unset for another try.
            memLevel.put("mem", Runtime.getRuntime().maxMemory() / 1024 / 1024);
            UsageStats.reportJson("aml", memLevel);
            LockerPrefs.setFlagTrue(reportKey);
        } catch (Exception e) {
            // ignore
        }
    }

    public static void reportOom(String params) {
        try {
            JSONObject oom = new JSONObject();
            oom.put("at", params);
            reportJson("oom", oom);
        } catch (Exception e) {
            // ignore
        }
    }

    public static void reportStart() {
        // The start event is sent only while the locker is switched on, but reportStop always
        // sends.
        if (LockerPrefs.isLockerSwitchOn()) {
            stats.ap();
        }
    }

    public static void reportStop() {
        stats.aq();
    }

    public static void reportInstallReferrer(Context context, String refer) {
        // Uses an instance built from the given context instead of the shared static one.
        com.daldato.dxservice.core.b_2 stats = com.daldato.dxservice.core.b_2.aK(context);
        JSONObject installReferrer = new JSONObject();
        try {
            installReferrer.put("r", refer);
            installReferrer.put("r_t", System.currentTimeMillis());
            stats.a("install_referrer", 0, 0, 4, installReferrer);
        } catch (JSONException ignore) {
        }
    }

    public static void reportString(String param, String value) {
        stats.a(param, 0, 1, 4, value);
    }

    public static void reportNumber(String group, String param, Number value) {
        stats.a(group, param, value);
    }

    public static void reportJson(String param, JSONObject json) {
        stats.a(param, 0, 1,
                4, json);
    }
}
