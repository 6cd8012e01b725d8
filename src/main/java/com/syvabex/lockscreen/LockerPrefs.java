/*
 * Static accessors over two SharedPreferences files: "global_config" is opened at class load and
 * "lazy_global_config" on first use. Each getter returns the stored value or a fixed default. Each
 * setter writes one key with apply(), so later reads see the value at once while the disk write
 * runs in the background. A few setters do more: the locker switch toggles the keyguard and sends
 * a local broadcast, the quick-start switch sends a local broadcast, and the clean-background flag
 * adds or removes a card. checkVersionChange compares the stored version code with 310 to tell a
 * fresh install from an upgrade.
 */
package com.syvabex.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.syvabex.lockscreen.card.CardManager;

import java.util.ArrayList;
import java.util.List;

public class LockerPrefs {

    /**
     * Created when the class loads, so LockerApp.instance must already be set before any member
     * of this class is touched.
     */
    private static SharedPreferences globalPrefs = LockerApp.instance.getSharedPreferences("global_config", Context.MODE_PRIVATE);

    /**
     * Opened by getLazyPrefs on first call; most settings below live in this file.
     */
    private static SharedPreferences lazyPrefs;

    /**
     * Double-checked locking on the class object stops two threads that arrive together on first
     * use from both opening the file.
     */
    private static SharedPreferences getLazyPrefs() {
        if (lazyPrefs == null) {
            synchronized (LockerPrefs.class) {
                if (lazyPrefs == null) {
                    lazyPrefs = LockerApp.instance.getSharedPreferences("lazy_global_config", Context.MODE_PRIVATE);
                }
            }
        }
        return lazyPrefs;
    }

    private static final String KEY_INSTALL_TIME = "key_install_time";
    private static final String KEY_UPDATE_TIME = "key_update_time";
    private static final String KEY_CUR_PKG_VER = "key_cur_pkg_ver";
    private static final String KEY_OLD_PKG_VER = "key_old_pkg_ver";

    /**
     * Zero until checkVersionChange has run on a fresh install, then wall-clock milliseconds from
     * that run.
     */
    public static long getInstallTime() {
        return globalPrefs.getLong(KEY_INSTALL_TIME, 0);
    }

    /**
     * Returns true only on an upgrade, when a stored code exists and differs from 310. A fresh
     * install reads -1, records 310 and the install time, and returns false. For example, a stored
     * 305 returns true and saves 305 as the old version; a stored 310 returns false and writes
     * nothing.
     */
    public static boolean checkVersionChange() {
        int curVersionCode = globalPrefs.getInt(KEY_CUR_PKG_VER, -1);
        if (curVersionCode == -1) {
            onFreshInstall();
            // One editor writes the version code and install time together.
            SharedPreferences.Editor editor = globalPrefs.edit();
            editor.putInt(KEY_CUR_PKG_VER, 310);
            editor.putLong(KEY_INSTALL_TIME, System.currentTimeMillis());
            editor.apply();
        } else if (310 != curVersionCode) {
            onVersionUpgrade(curVersionCode);
            SharedPreferences.Editor editor = globalPrefs.edit();
            editor.putInt(KEY_CUR_PKG_VER, 310);
            // The previous code is saved as the old version before it is replaced, so after a
            // chain of upgrades only the latest prior version remains.
            editor.putInt(KEY_OLD_PKG_VER, curVersionCode);
            editor.putLong(KEY_UPDATE_TIME, System.currentTimeMillis());
            editor.apply();
            return true;
        }
        return false;
    }

    private static void onFreshInstall() {
    }

    private static void onVersionUpgrade(int preVersionCode) {
    }

    /**
     * The first four weather keys are read from globalPrefs; the temperature-unit and forecast
     * keys are read from lazyPrefs.
     */
    private static final String KEY_CUR_CITY = "w_cur_city";
    private static final String KEY_CITY_IS_AUTO_POSITION = "w_city_auto_pos";
    private static final String KEY_CUR_WEATHER = "w_cur_weather";
    private static final String KEY_LAST_WEATHER_REQ_TIME = "w_last_weather_req_time";
    private static final String KEY_IMPIERAL_TEMP_UNIT = "w_impieral_temp_unit";
    private static final String KEY_WEATHER_ALL = "w_7day_forecast";

    public static String getCurrentCity() {
        return globalPrefs.getString(KEY_CUR_CITY, null);
    }

    public static void setCurrentCity(String city) {
        globalPrefs.edit().putString(KEY_CUR_CITY, city).apply();
    }

    /**
     * Defaults to true, so automatic positioning stays on until it is set false.
     */
    public static boolean isCityAutoPos() {
        return globalPrefs.getBoolean(KEY_CITY_IS_AUTO_POSITION, true);
    }

    public static void setCityAutoPos(boolean autoPos) {
        globalPrefs.edit().putBoolean(KEY_CITY_IS_AUTO_POSITION, autoPos).apply();
    }

    public static String getCurrentWeather() {
        return globalPrefs.getString(KEY_CUR_WEATHER, null);
    }

    public static void setCurrentWeather(String weather) {
        globalPrefs.edit().putString(KEY_CUR_WEATHER, weather).apply();
    }

    public static long getLastWeatherReqTime() {
        return globalPrefs.getLong(KEY_LAST_WEATHER_REQ_TIME, 0);
    }

    /**
     * Stores whatever time the caller passes; nothing here checks which clock it came from.
     */
    public static void setLastWeatherReqTime(long lastReqTime) {
        globalPrefs.edit().putLong(KEY_LAST_WEATHER_REQ_TIME, lastReqTime).apply();
    }

    public static boolean isImperialTempUnit() {
        return getLazyPrefs().getBoolean(KEY_IMPIERAL_TEMP_UNIT, false);
    }

    public static void setImperialTempUnit(boolean imperialTempUnit) {
        getLazyPrefs().edit().putBoolean(KEY_IMPIERAL_TEMP_UNIT, imperialTempUnit).apply();
    }

    public static void setSevenDayForecast(String sevenDayForecastJson) {
        getLazyPrefs().edit().putString(KEY_WEATHER_ALL, sevenDayForecastJson).apply();
    }

    /**
     * Returns the empty string, not null, when nothing is stored.
     */
    public static String getSevenDayForecast() {
        return getLazyPrefs().getString(KEY_WEATHER_ALL, "");

    }

    private static final String KEY_LOCKER_SWITCH = "l_locker_switch";

    /**
     * Defaults to true, so the locker counts as on until it is switched off.
     */
    public static boolean isLockerSwitchOn() {
        return getLazyPrefs().getBoolean(KEY_LOCKER_SWITCH, true);
    }

    /**
     * The steps run in order: the preference is written, then LockerApp's keyguard lock is
     * disabled when on or re-enabled when off, then ACTION_LOCKER_SWITCH_CHANGED goes out through
     * the local broadcast manager. Receivers in this process that call isLockerSwitchOn therefore
     * already see the new value.
     */
    public static void setLockerSwitchOn(boolean on) {
        getLazyPrefs().edit().putBoolean(KEY_LOCKER_SWITCH, on).apply();
        if (on) {
            LockerApp.getKeyguardLock().disableKeyguard();
        } else {
            LockerApp.getKeyguardLock().reenableKeyguard();
        }
        Intent intent = new Intent("ACTION_LOCKER_SWITCH_CHANGED");
        LocalBroadcastManager.getInstance(LockerApp.instance).sendBroadcast(intent);
    }

    /**
     * Ad display counters and times, all in lazyPrefs, each defaulting to zero.
     */
    private static final String KEY_AD_CLOSE_TIME = "ad_close_time";
    private static final String KEY_AD_SHOW_FIRST_TIME_ON_DAY = "ad_show_first_time_on_day";
    private static final String KEY_AD_SHOW_TIMES = "ad_show_times";
    private static final String KEY_AD_SHOW_INDEX_INTERNAL = "ad_show_index_internal";

    public static long getAdCloseTime() {
        return getLazyPrefs().getLong(KEY_AD_CLOSE_TIME, 0);
    }

    public static void setAdCloseTime(long adCloseTime) {
        getLazyPrefs().edit().putLong(KEY_AD_CLOSE_TIME, adCloseTime).apply();
    }

    public static long getAdShowFirstTimeOnDay() {
        return getLazyPrefs().getLong(KEY_AD_SHOW_FIRST_TIME_ON_DAY, 0);
    }

    public static void setAdShowFirstTimeOnDay(long elapsedRealtime) {
        getLazyPrefs().edit().putLong(KEY_AD_SHOW_FIRST_TIME_ON_DAY, elapsedRealtime).apply();
    }

    public static int getAdShowTimes() {
        return getLazyPrefs().getInt(KEY_AD_SHOW_TIMES, 0);
    }

    /**
     * This class never increments or resets the count; callers pass the new value.
     */
    public static void setAdShowTimes(int adShowTimes) {
        getLazyPrefs().edit().putInt(KEY_AD_SHOW_TIMES, adShowTimes).apply();
    }

    public static int getAdShowIndexInternal() {
        return getLazyPrefs().getInt(KEY_AD_SHOW_INDEX_INTERNAL, 0);
    }

    public static void setAdShowIndexInternal(int adShowIndexInternal) {
        getLazyPrefs().edit().putInt(KEY_AD_SHOW_INDEX_INTERNAL, adShowIndexInternal).apply();
    }

    private static final String KEY_ISUSERCHECK = "user_check";

    public static void setUserCheck(boolean isUserCheck) {
        getLazyPrefs().edit().putBoolean(KEY_ISUSERCHECK, isUserCheck).apply();
    }

    public static boolean isUserCheck() {
        return getLazyPrefs().getBoolean(KEY_ISUSERCHECK, true);
    }

    private static final String KEY_LST_REPORT = "last_st_report_time";

    /**
     * Kept in globalPrefs, unlike the settings around it.
     */
    public static long getLastStReportTime() {
        return globalPrefs.getLong(KEY_LST_REPORT, 0);
    }

    public static void setLastStReportTime(long lastStReportTime) {
        globalPrefs.edit().putLong(KEY_LST_REPORT, lastStReportTime).apply();
    }

    private static final String KEY_FB = "fb_content";

    /**
     * The feedback text and the contact message both default to the empty string.
     */
    public static String getFbContent() {
        return getLazyPrefs().getString(KEY_FB, "");
    }

    private static final String KEY_CONTACR_MSG = "fb_contact_msg";

    public static String getFbContactMsg() {
        return getLazyPrefs().getString(KEY_CONTACR_MSG, "");
    }

    public static void setFbContent(String content) {
        getLazyPrefs().edit().putString(KEY_FB, content).apply();
    }

    public static void setFbContactMsg(String content) {
        getLazyPrefs().edit().putString(KEY_CONTACR_MSG, content).apply();
    }

    private static final String KEY_NOTIFICATION_TAKE_OVER = "key_notification_take_over";

    public static boolean isNotificationTakeOver() {
        return getLazyPrefs().getBoolean(KEY_NOTIFICATION_TAKE_OVER, false);
    }

    public static void setNotificationTakeOver(boolean notificationTakeOver) {
        getLazyPrefs().edit().putBoolean(KEY_NOTIFICATION_TAKE_OVER, notificationTakeOver).apply();
    }

    private static final String KEY_NOTIF_GUIDE_VIEW_SHOW_COUNT = "key_notification_guide_view_show_count";

    public static void setNotificationGuideViewShowCount(int notificationGuideViewShowCount) {
        getLazyPrefs().edit().putInt(KEY_NOTIF_GUIDE_VIEW_SHOW_COUNT, notificationGuideViewShowCount).apply();
    }

    /**
     * Returns 0 until a count is stored.
     */
    public static int getNotificationGuideViewShowCount() {
        return getLazyPrefs().getInt(KEY_NOTIF_GUIDE_VIEW_SHOW_COUNT, 0);
    }

    private static final String KEY_LAST_BG_BOOST_TIME = "key_last_bg_boost_time";

    public static long getLastBgBoostTime() {
        return getLazyPrefs().getLong(KEY_LAST_BG_BOOST_TIME, 0);
    }

    /**
     * Records System.currentTimeMillis() itself instead of taking a time from the caller.
     */
    public static void markBgBoostTime() {
        getLazyPrefs().edit().putLong(KEY_LAST_BG_BOOST_TIME, System.currentTimeMillis()).apply();
    }

    private static final String KEY_NOTIF_GUIDE_CARD_SHOW_TIME = "key_notif_guide_card_show_time";

    public static long getNotifGuideCardShowTime() {
        return getLazyPrefs().getLong(KEY_NOTIF_GUIDE_CARD_SHOW_TIME, 0);
    }

    public static void setNotifGuideCardShowTime(long time) {
        getLazyPrefs().edit().putLong(KEY_NOTIF_GUIDE_CARD_SHOW_TIME, time).apply();
    }

    private static final String KEY_IS_CLEAN_BACKGROUND = "key_is_clean_background";

    /**
     * Writes the flag, then creates a card of type 21 when true or removes cards of priority 21
     * when false. Both CardManager calls use the same number, so change them together.
     */
    public static void setCleanBackground(boolean isClean) {
        getLazyPrefs().edit().putBoolean(KEY_IS_CLEAN_BACKGROUND, isClean).apply();
        Context ctx = LockerApp.instance;
        if (isClean) {
            CardManager.getInstance(ctx).createCardOfType(21);
        } else {
            CardManager.getInstance(ctx).removeCardOfPriority(21);
        }
    }

    public static boolean isCleanBackground() {
        // Defaults to true, as does isCleanCharging.
        return getLazyPrefs().getBoolean(KEY_IS_CLEAN_BACKGROUND, true);
    }

    private static final String KEY_IS_CLEAN_CHARGING = "key_is_clean_charging";

    public static void setCleanCharging(boolean isClean) {
        getLazyPrefs().edit().putBoolean(KEY_IS_CLEAN_CHARGING, isClean).apply();
    }

    public static boolean isCleanCharging() {
        return getLazyPrefs().getBoolean(KEY_IS_CLEAN_CHARGING, true);
    }

    private static final String KEY_LOCK_SAVE_GP_CLICKED = "key_lock_save_to_googleplay_has_click";

    public static boolean isLockSaveToGooglePlayClicked() {
        return getLazyPrefs().getBoolean(KEY_LOCK_SAVE_GP_CLICKED, false);
    }

    public static void setLockSaveToGooglePlayClicked(boolean isClick) {
        getLazyPrefs().edit().putBoolean(KEY_LOCK_SAVE_GP_CLICKED, isClick).apply();
    }

    /**
     * The quick-start guide count, last shown time, switch, app list and seen flag all live in
     * lazyPrefs.
     */
    private static final String KEY_QS_GUIDE_SHOWN_COUNT = "qs_guide_shown_count";


    public static int getQsGuideShownCount() {
        return getLazyPrefs().getInt(KEY_QS_GUIDE_SHOWN_COUNT, 0);
    }

    public static void setQsGuideShownCount(int count) {
        getLazyPrefs().edit().putInt(KEY_QS_GUIDE_SHOWN_COUNT, count).apply();
    }

    private static final String KEY_QS_GUIDE_LAST_SHOWN_TIME = "qs_guide_last_shown_time";

    public static void setQsGuideLastShownTime(long time) {
        getLazyPrefs().edit().putLong(KEY_QS_GUIDE_LAST_SHOWN_TIME, time).apply();
    }

    public static long getQsGuideLastShownTime() {
        return getLazyPrefs().getLong(KEY_QS_GUIDE_LAST_SHOWN_TIME, 0);
    }

    private static final String KEY_QS_SWITCH = "qs_switch";

    public static boolean isQsSwitchOn() {
        return getLazyPrefs().getBoolean(KEY_QS_SWITCH, true);
    }

    /**
     * Writes the value first, then sends ACTION_QUICK_START_CONFIG_CHANGED locally, so listeners
     * read the new value.
     */
    public static void setQsSwitch(boolean on) {
        getLazyPrefs().edit().putBoolean(KEY_QS_SWITCH, on).apply();
        Intent intent = new Intent("ACTION_QUICK_START_CONFIG_CHANGED");
        LocalBroadcastManager.getInstance(LockerApp.instance).sendBroadcast(intent);
    }

    private static final String KEY_QS_APP_PKGS = "qs_app_pkgs";

    /**
     * Returns null when the key was never written, and an empty list when it holds the empty
     * string. Otherwise it splits on commas and drops empty pieces, so the trailing comma that
     * setQsAppPkgs writes adds nothing: "a,b," gives [a, b].
     */
    public static List<String> getQsAppPkgs() {
        String pkgs = getLazyPrefs().getString(KEY_QS_APP_PKGS, null);
        List<String> ret = null;
        if (pkgs != null) {
            ret = new ArrayList<>();
            if (!TextUtils.isEmpty(pkgs)) {
                String[] words = pkgs.split(",");
                for (String str : words) {
                    if (!TextUtils.isEmpty(str)) {
                        ret.add(str);
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Joins the non-empty names, each followed by a comma, so [a, "", b] is stored as "a,b,". An
     * empty list stores "", so later reads return an empty list instead of null. A null list
     * throws NullPointerException in the loop.
     */
    public static void setQsAppPkgs(List<String> pkgs) {
        String str = "";
        for (String pkg : pkgs) {
            if (!TextUtils.isEmpty(pkg)) {
                str += pkg + ",";
            }
        }
        getLazyPrefs().edit().putString(KEY_QS_APP_PKGS, str).apply();
    }

    private static final String KEY_QS_SETTING_SEEN = "qs_setting_seen";

    public static boolean isQsSettingSeen() {
        return getLazyPrefs().getBoolean(KEY_QS_SETTING_SEEN, false);
    }

    public static void setQsSettingSeen(boolean seen) {
        getLazyPrefs().edit().putBoolean(KEY_QS_SETTING_SEEN, seen).apply();
    }

    private static final String KEY_SECURITY_KEY = "key_security_key";

    public static void setSecurityKey(String securityKey) {
        getLazyPrefs().edit().putString(KEY_SECURITY_KEY, securityKey).apply();
    }

    /**
     * Returns null until setSecurityKey stores a value.
     */
    public static String getSecurityKey() {
        return getLazyPrefs().getString(KEY_SECURITY_KEY, null);
    }

    private static final String KEY_SECURITY_HAS_SET = "key_security_has_set";

    /**
     * One-way: nothing in this class sets it back to false.
     */
    public static void markSecurityHasSet() {
        getLazyPrefs().edit().putBoolean(KEY_SECURITY_HAS_SET, true).apply();
    }

    public static boolean isSecurityHasSet() {
        return getLazyPrefs().getBoolean(KEY_SECURITY_HAS_SET, false);
    }

    private static final String KEY_SECURITY_TYPE = "key_security_type";

    public static void setSecurityType(int securityType) {
        getLazyPrefs().edit().putInt(KEY_SECURITY_TYPE, securityType).apply();
    }

    /**
     * Zero until setSecurityType is called.
     */
    public static int getSecurityType() {
        return getLazyPrefs().getInt(KEY_SECURITY_TYPE, 0);
    }

    public static final String KEY_NOTIFI_SHOW_COUNT = "key_notifi_show_count";

    public static void setNotifiShowCount(int notifiShowCount) {
        getLazyPrefs().edit().putInt(KEY_NOTIFI_SHOW_COUNT, notifiShowCount).apply();
    }

    /**
     * Zero until a count is stored.
     */
    public static int getNotifiShowCount() {
        return getLazyPrefs().getInt(KEY_NOTIFI_SHOW_COUNT, 0);
    }

    public static final String KEY_IS_FIRST_SETUP = "key_is_first_setup";

    public static void setFirstSetup(boolean isFirstSetup) {
        getLazyPrefs().edit().putBoolean(KEY_IS_FIRST_SETUP, isFirstSetup).apply();
    }

    /**
     * Defaults to true until setFirstSetup(false) is called.
     */
    public static boolean isFirstSetup() {
        return getLazyPrefs().getBoolean(KEY_IS_FIRST_SETUP, true);
    }

    public static final String KEY_LOCK_PWD_GUIDE_COUNT = "key_lock_pwd_guide_count";

    public static void setLockPwdGuideCount(int count) {
        getLazyPrefs().edit().putInt(KEY_LOCK_PWD_GUIDE_COUNT, count).apply();
    }

    public static int getLockPwdGuideCount() {
        return getLazyPrefs().getInt(KEY_LOCK_PWD_GUIDE_COUNT, 0);
    }

    public static final String KEY_LOCK_PWD_GUIDE_SHOW_TIME = "key_lock_pwd_guide_show_time";

    public static void setLockPwdGuideShowTime(long time) {
        getLazyPrefs().edit().putLong(KEY_LOCK_PWD_GUIDE_SHOW_TIME, time).apply();
    }

    public static long getLockPwdGuideShowTime() {
        return getLazyPrefs().getLong(KEY_LOCK_PWD_GUIDE_SHOW_TIME, 0);
    }

    public static final String KEY_SHOW_NEW_TIP_ON_SECURITY_SETTING = "sec_setting_page_new_tip";

    public static void setSecSettingPageNewTip(boolean showFlag) {
        getLazyPrefs().edit().putBoolean(KEY_SHOW_NEW_TIP_ON_SECURITY_SETTING, showFlag).apply();
    }

    /**
     * Reads the key that setSecSettingPageNewTip writes, and defaults to true.
     */
    public static boolean isLockscreenNewVisible() {
        return getLazyPrefs().getBoolean(KEY_SHOW_NEW_TIP_ON_SECURITY_SETTING, true);
    }

    private static final String KEY_SHOW_NEW_TIP_ON_QS_GUIDE_PAGE = "sec_setting_page_qs_new_tip";

    public static void setSecSettingPageQsNewTip(boolean showFlag) {
        getLazyPrefs().edit().putBoolean(KEY_SHOW_NEW_TIP_ON_QS_GUIDE_PAGE, showFlag).apply();
    }

    public static final String KEY_SEC_EMAIL = "sec_email";

    public static String getSecEmail() {
        return getLazyPrefs().getString(KEY_SEC_EMAIL, null);
    }

    public static final String KEY_WALLPAPER_FILE_PATH = "key_wallpaper_file_path";

    /**
     * All the wallpaper path getters default to the empty string.
     */
    public static void setWallpaperFilePath(String url) {
        getLazyPrefs().edit().putString(KEY_WALLPAPER_FILE_PATH, url).apply();
    }

    public static String getWallpaperFilePath() {
        return getLazyPrefs().getString(KEY_WALLPAPER_FILE_PATH, "");
    }

    public static final String KEY_WALLPAPER_FILE_ORIGEN_URL = "key_wallpaper_file_origen_path";

    public static void setWallpaperOrigenPath(String url) {
        getLazyPrefs().edit().putString(KEY_WALLPAPER_FILE_ORIGEN_URL, url).apply();
    }

    public static String getWallpaperOrigenPath() {
        return getLazyPrefs().getString(KEY_WALLPAPER_FILE_ORIGEN_URL, "");
    }

    public static final String KEY_WALLPAPER_FILE_ORIGEN_URL_FOR_MINE = "key_wallpaper_file_origen_path_for_mine";

    public static void setWallpaperOrigenPathForMine(String url) {
        getLazyPrefs().edit().putString(KEY_WALLPAPER_FILE_ORIGEN_URL_FOR_MINE, url).apply();
    }

    public static String getWallpaperOrigenPathForMine() {
        return getLazyPrefs().getString(KEY_WALLPAPER_FILE_ORIGEN_URL_FOR_MINE, "");
    }

    public static final String KEY_WALLPAPER_FILE_ORIGEN_URL_FOR_DOWNLOAD = "key_wallpaper_file_origen_path_for_download";

    /**
     * Prepends url and a comma to the stored string, so the newest entry comes first: with "b"
     * stored, appending "a" gives "a,b". From the empty default, the first append leaves a
     * trailing comma, "a,".
     */
    public static void appendWallpaperDownloadPath(String url) {
        getLazyPrefs().edit().putString(KEY_WALLPAPER_FILE_ORIGEN_URL_FOR_DOWNLOAD, url + "," + getWallpaperDownloadPath()).apply();
    }

    /**
     * Replaces the whole string that appendWallpaperDownloadPath builds.
     */
    public static void setWallpaperDownloadPath(String url) {
        getLazyPrefs().edit().putString(KEY_WALLPAPER_FILE_ORIGEN_URL_FOR_DOWNLOAD, url).apply();
    }

    /**
     * Returns the comma-joined string as stored, newest first, without splitting it.
     */
    public static String getWallpaperDownloadPath() {
        return getLazyPrefs().getString(KEY_WALLPAPER_FILE_ORIGEN_URL_FOR_DOWNLOAD, "");
    }

    private static final String KEY_HAS_SHOW_WELCOME_PAGE = "KEY_HAS_SHOW_WELCOME_PAGE";

    /**
     * The welcome-page flag lives in globalPrefs, not lazyPrefs.
     */
    public static void markWelcomePageShown() {
        globalPrefs.edit().putBoolean(KEY_HAS_SHOW_WELCOME_PAGE, true).apply();
    }

    public static boolean isWelcomePageShown() {
        return globalPrefs.getBoolean(KEY_HAS_SHOW_WELCOME_PAGE, false);
    }

    /**
     * Generic boolean flags in globalPrefs, keyed by the caller's string. They share the file with
     * the named keys above, so a key equal to one of those constants would read or overwrite that
     * setting. Flags can only be set true here, never cleared.
     */
    public static boolean getFlag(String key) {
        return globalPrefs.getBoolean(key, false);
    }

    public static void setFlagTrue(String key) {
        globalPrefs.edit().putBoolean(key, true).apply();
    }

    private static final String KEY_WEATHER_AD_SHOW_FIRST_TIME_ON_DAY = "weather_ad_show_first_time_on_day";
    private static final String KEY_WEATHER_AD_SHOW_TIMES_ONE_DAY = "weather_ad_show_times_one_day";

    /**
     * Weather-ad values, kept apart from the general ad counters; both default to zero.
     */
    public static long getWeatherAdShowFirstTimeOnDay() {
        return getLazyPrefs().getLong(KEY_WEATHER_AD_SHOW_FIRST_TIME_ON_DAY, 0);
    }

    public static void setWeatherAdShowFirstTimeOnDay(long elapsedRealtime) {
        getLazyPrefs().edit().putLong(KEY_WEATHER_AD_SHOW_FIRST_TIME_ON_DAY, elapsedRealtime).apply();
    }

    public static int getWeatherAdShowTimesOneDay() {
        return getLazyPrefs().getInt(KEY_WEATHER_AD_SHOW_TIMES_ONE_DAY, 0);
    }

    public static void setWeatherAdShowTimesOneDay(int weatherAdShowTimesOneDay) {
        getLazyPrefs().edit().putInt(KEY_WEATHER_AD_SHOW_TIMES_ONE_DAY, weatherAdShowTimesOneDay).apply();
    }

    private static final String KEY_CTRL_PANEL_SHOWN = "HAS_CTRL_PANEL_SHOWN";

    /**
     * One-way flag: no method here clears it.
     */
    public static void markCtrlPanelShown() {
        getLazyPrefs().edit().putBoolean(KEY_CTRL_PANEL_SHOWN, true).apply();
    }

    public static boolean isCtrlPanelShown() {
        return getLazyPrefs().getBoolean(KEY_CTRL_PANEL_SHOWN, false);
    }
}
