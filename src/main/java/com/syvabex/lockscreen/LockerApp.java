/*
 * Publishes itself as a static instance as early as possible, then does setup only in the main
 * process. That setup creates a main-thread handler, caches system services, turns the lock switch
 * on at first launch, initialises analytics, ads and feature modules, and schedules a keep-alive
 * alarm. It ends by installing the crash handler and starting a background init thread. Other
 * classes reach this state through static getters, which hold values only after onCreate has run
 * in the main process.
 */
package com.syvabex.lockscreen;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.daldato.library.notify.c_2;
import com.daldato.library.notify.g_2;
import com.duapps.ad.base.DuAdNetwork;
import com.syvabex.lockscreen.card.CardManager;
import com.syvabex.lockscreen.sysutil.AdConfigManager;
import com.syvabex.lockscreen.notification.LockNotificationHelper;
import com.syvabex.lockscreen.weather.WeatherManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LockerApp extends Application {

    public static LockerApp instance;
    /**
     * Assigned only in onCreate on the main thread, so the no-argument Handler binds to the main
     * looper; the post helpers need that to have happened first.
     */
    private static Handler mainHandler;

    public static void postOnMainThread(Runnable r) {
        mainHandler.post(r);
    }

    public static void postOnMainThreadDelayed(Runnable r, long delay) {
        mainHandler.postDelayed(r, delay);
    }

    public static void removeFromMainThread(Runnable r) {
        mainHandler.removeCallbacks(r);
    }

    private static PowerManager powerManager;
    private static KeyguardManager keyguardManager;
    private static KeyguardManager.KeyguardLock keyguardLock;
    private static LocationManager locationManager;

    /**
     * Published before onCreate(), because the host may create the manifest's receivers, whose
     * static state reads instance, before it calls onCreate().
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        if (instance == null) {
            instance = this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // A second Application object in the same process finds instance already set to the first
        // one and skips all setup.
        if (instance != this) {
            return;
        }

        // Only initialize in the main process
        if (!isMainProcess()) {
            return;
        }


        mainHandler = new Handler();
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        keyguardLock = keyguardManager.newKeyguardLock("keyguard");
        locationManager = (LocationManager) instance.getSystemService(Context.LOCATION_SERVICE);

        //如果是首次启动需要打开锁屏开关
        boolean firstTimeOpen = LockerPrefs.getInstallTime() == 0;
        // An install time of 0 is read as a first launch. The switch is turned on here, before
        // initAds reads it, so the system keyguard is disabled on first run.
        if (firstTimeOpen) {
            LockerPrefs.setLockerSwitchOn(true);
        }

        //检测版本号是否变化
        boolean isVersionChanged = LockerPrefs.checkVersionChange();

        //初始化统计SDK
        initAnalytics();

        //初始化广告
        initAds();

        initModules(isVersionChanged);

        //启动保活闹钟
        scheduleAliveAlarm();

        // The handler captures whatever default handler exists at this point and forwards crashes
        // to it after hiding the lock screen.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));

        new InitThread(this).start();
    }

    /**
     * Configures the analytics and notification libraries with an environment tag and a server
     * map, then starts stat collection. It reports startup usage events, schedules the daily
     * report, starts the long-running service and reports memory once.
     */
    void initAnalytics() {
        com.daldato.dxservice.core.e.J("prod");

        Map<String, String> servers = new HashMap<String, String>();
        servers.put("feedback", "http://stats.example/feedback");
        servers.put("token", "http://stats.example/api/tokens");
        servers.put("data", "http://stats.example/api/data");
        servers.put("appInfo", "http://stats.example/api/tokens");
        com.daldato.dxservice.core.e.i(servers);

        g_2 globalConfig = new g_2();
        globalConfig.mContext = getApplicationContext();
        globalConfig.mv = false;
        globalConfig.my = "others";
        c_2.a(globalConfig);

        // init stat
        com.daldato.dxservice.stat.p statController = com.daldato.dxservice.stat.p.aN(instance);
        statController.b(true, "com.duapps.*");
        statController.init();

        //usage stats
        UsageStats.reportAction(0);
        UsageStats.reportStart();
        UsageStats.reportStop();

        //schedule daily usage stats report
        UsageStats.scheduleDailyReport();

        startService(new Intent(this, LockerService.class));

        UsageStats.reportMemoryOnce();
    }

    /**
     * Initialises the ad SDK with predefined native placements, then brings up the lock screen,
     * weather, battery and card modules. The battery listener registered here is what feeds
     * charging data to the battery monitor.
     */
    void initAds() {
        //提供预先加载的native广告的placeid
        String predefPids = "{" +
                "\"native\":[{\"pid\":11219,\"fbids\":[\"YOUR_FACEBOOK_PLACEMENT_ID_1\"],\"mpids\":[\"YOUR_MOPUB_AD_UNIT_ID\"]}," +
                "{\"pid\":16382,\"fbids\":[\"YOUR_FACEBOOK_PLACEMENT_ID_2\"],\"mpids\":[\"YOUR_MOPUB_AD_UNIT_ID\"]}" +
                "]}";
        DuAdNetwork.init(this, predefPids);
        DuAdNetwork.J("prod");

        LockScreenManager.getInstance();
        WeatherManager.init();
        AdConfigManager.getInstance(this).addBatteryListener(new BatteryStatusListener(this));
        CardManager.getInstance(this).onAttach();

        //禁用系统锁屏
        if (LockerPrefs.isLockerSwitchOn()) {
            // Uses the keyguard lock created in onCreate; when the locker switch is off this is
            // skipped and the system keyguard stays in place.
            keyguardLock.disableKeyguard();
        }

        //启动通知栏管理
        LockNotificationHelper.scheduleIfKeyguardSecure();
    }

    /**
     * Fetches fresh configs on every start and also loads the cached ones after an app version
     * change.
     */
    void initModules(boolean isVersionChanged) {
        AdConfig.fetchConfig();
        WeatherAdConfig.fetchConfig();
        if (isVersionChanged) {
            AdConfig.loadCachedConfig();
            WeatherAdConfig.loadCachedConfig();
        }
    }

    /**
     * FLAG_NO_CREATE returns null when no matching broadcast is pending, so the alarm is set only
     * if none exists and app restarts do not push the 12-hour deadline back.
     */
    private void scheduleAliveAlarm() {
        Intent intent = new Intent(getApplicationContext(), AliveBroadcastReceiver.class);
        intent.setAction("alarm_receiver");
        PendingIntent checkPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0,
                intent, PendingIntent.FLAG_NO_CREATE);

        if (checkPendingIntent == null) {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    try {
                        // setExact exists from KitKat on; the NoSuchMethodError fallback and the
                        // SecurityException catch keep startup going when the exact alarm cannot
                        // be set. The trigger is 12 * 3,600,000 = 43,200,000 ms ahead.
                        am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() +
                                12 * AlarmManager.INTERVAL_HOUR, pendingIntent);
                    } catch (NoSuchMethodError nsme) {
                        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() +
                                12 * AlarmManager.INTERVAL_HOUR, pendingIntent);
                    }
                } else {
                    am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() +
                            12 * AlarmManager.INTERVAL_HOUR, pendingIntent);
                }
            } catch (SecurityException e) {}

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Secondary processes skip the refresh because the weather and lock screen modules are set
        // up only in the main process.
        if (isMainProcess() == false) {
            return;
        }
        //Refresh the weather location based on current GEO
        WeatherManager.refreshLocation();

        LockScreenManager.getInstance().resetSlideView();
    }

    public static PowerManager getPowerManager() {
        return powerManager;
    }

    public static KeyguardManager getKeyguardManager() {
        return keyguardManager;
    }

    public static KeyguardManager.KeyguardLock getKeyguardLock() {
        return keyguardLock;
    }

    public static LocationManager getLocationManager() {
        return locationManager;
    }

    /**
     * Finds this pid among the running processes and compares its name with the package name,
     * which the main process uses by default. A null list or an absent pid answers true, so setup
     * then proceeds.
     */
    private boolean isMainProcess() {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = mActivityManager.getRunningAppProcesses();
        if (processInfos == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : processInfos) {
            if (appProcess.pid == pid) {
                return this.getPackageName().equals(appProcess.processName);
            }
        }
        return true;
    }

    /**
     * These helpers read instance, which attachBaseContext sets before onCreate, so they do not
     * depend on the service fields cached in onCreate.
     */
    public static LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(instance);
    }

    public static WindowManager getWindowManager() {
        return (WindowManager) instance.getSystemService(Context.WINDOW_SERVICE);
    }

    public static int getScreenWidth() {
        return getWindowManager().getDefaultDisplay().getWidth();
    }

    public static int getScreenHeight() {
        return getWindowManager().getDefaultDisplay().getHeight();
    }

    /**
     * Creates SyvaBex under external storage. If mkdirs() fails, it returns a relative
     * "sdcard/SyvaBex" path without creating it.
     */
    public static File getAppDataDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "SyvaBex");
        if(!dir.exists()) {
            if(!dir.mkdirs()) {
                return new File("sdcard", "SyvaBex");
            }
        }
        return dir;
    }
}
