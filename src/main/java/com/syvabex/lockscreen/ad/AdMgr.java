/*
 * Gates lock-screen ad loads and keeps the state the checks depend on. getLoadBlockReason runs the
 * load checks. resetAdCountIfExceeded keeps the stored rotation index in range. getNetworkClass
 * maps the active connection to a NetworkClass, which is allowed only if its bit is set in the
 * config switch. adMode caches a charging-based mode that AdLoadReporter stamps on its reports and
 * clears when the lock screen closes. All other state lives in LockerPrefs.
 */
package com.syvabex.lockscreen.ad;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.duapps.ad.DuNativeAd;
import com.syvabex.lockscreen.AdConfig;
import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.LockerPrefs;
import com.syvabex.lockscreen.sysutil.AdConfigItem;
import com.syvabex.lockscreen.sysutil.AdConfigManager;
import com.syvabex.lockscreen.sysutil.NetworkUtils;

import java.util.Calendar;

public class AdMgr
{

    public static AdLoadReporter createLoadReporter(DuNativeAd ad, ViewAdCallback callback)
    {
        return new AdLoadReporter(ad, callback);
    }

    public static void fillIfAvailable(DuNativeAd ad)
    {
        if (getLoadBlockReason() != 0)
        {
            return;
        }

        ad.fill();
    }

    // Returns 0 when an ad may be loaded, otherwise the reason code that is reported.
    static int getLoadBlockReason()
    {
        // The first failing check decides the code. For example, a device with no network reports
        // 4 before 5 is tested, and 7 is reached only when every earlier check passes.
        if (!LockerPrefs.isLockerSwitchOn())
        {
            return 1;
        }

        if (isInCooldown())
        {
            return 2;
        }

        if (isRecentlyShown())
        {
            return 3;
        }

        if (!NetworkUtils.isNetworkAvailable(LockerApp.instance))
        {
            return 4;
        }

        // The connection class must also be enabled in the configured bitmask. An unknown
        // connection still passes if bit 0 of that mask is set.
        if (!isNetworkAvailable())
        {
            return 5;
        }

        if (checkDailyQuota())
        {
            return 6;
        }

        if (hasRemainingAds())
        {
            return 7;
        }

        return 0;
    }

    static void resetAdCountIfExceeded(int shownCount, int limit)
    {
        // The index is zeroed when no limit is set (0 or less) or when it exceeds the limit. Index
        // 5 with limit 3 resets to 0, while index 3 with limit 3 is kept.
        if (limit <= 0)
        {
            if (shownCount != 0)
            {
                LockerPrefs.setAdShowIndexInternal(0);
            }
        }
        else if (shownCount > limit)
        {
            LockerPrefs.setAdShowIndexInternal(0);
        }
    }

    private static boolean hasRemainingAds()
    {
        int indx = LockerPrefs.getAdShowIndexInternal();
        // Returns true, blocking the load with code 7, whenever the rotation index is mid-cycle.
        return indx != 0;
    }

    private static boolean isNetworkAvailable()
    {
        NetworkClass netClass = getNetworkClass(LockerApp.instance);
        return netClass != null && netClass.isAvailable();
    }

    private static boolean isInCooldown()
    {
        long timePassed = System.currentTimeMillis() - LockerPrefs.getInstallTime();
        return timePassed < AdConfig.getNewUserProtectedMillis();
    }

    private static boolean isRecentlyShown()
    {
        long lastTime = LockerPrefs.getAdCloseTime();
        // A stored close time of 0 or less means no close has been recorded, so no close
        // protection applies.
        if (lastTime <= 0)
        {
            return false;
        }

        long timePassed = System.currentTimeMillis() - lastTime;
        return timePassed < AdConfig.getCloseProtectedMillis();
    }


    private static boolean checkDailyQuota()
    {
        long firstOnDay = LockerPrefs.getAdShowFirstTimeOnDay();
        Calendar dayCal = Calendar.getInstance();
        dayCal.setTimeInMillis(firstOnDay);
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTimeInMillis(System.currentTimeMillis());

        // A new day resets AdShowFirstTimeOnDay and AdShowTimes. AdLoadReporter.onViewReady is
        // what increments the count.
        if (dayCal.get(Calendar.YEAR) == nowCal.get(Calendar.YEAR) && dayCal.get(Calendar.DAY_OF_YEAR) == nowCal.get(Calendar.DAY_OF_YEAR))
        {
            if (LockerPrefs.getAdShowTimes() >= AdConfig.getShowTimesMax())
            {
                return true;
            }
        }
        else
        {
            LockerPrefs.setAdShowFirstTimeOnDay(nowCal.getTimeInMillis());
            LockerPrefs.setAdShowTimes(0);
            return checkDailyQuota();
        }
        return false;
    }

    private static NetworkClass getNetworkClass(Context context)
    {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr != null ? connMgr.getActiveNetworkInfo()
                : null;
        // Missing or disconnected network info yields NetUnknown rather than null.
        if (info == null || (!info.isConnected()) || (!info.isAvailable()))
        {
            return NetworkClass.NetUnknown;
        }

        int type = info.getType();
        switch (type)
        {
            case ConnectivityManager.TYPE_MOBILE:
                // Mobile falls through to the radio-type lookup, wifi returns directly, and any
                // other type such as ethernet counts as unknown.
                break;

            case ConnectivityManager.TYPE_WIFI:
                return NetworkClass.NetWifi;

            default:
                return NetworkClass.NetUnknown;
        }

        TelephonyManager mTelephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service the radio type is treated as unknown.
        int networkType = mTelephonyManager != null ? mTelephonyManager
                .getNetworkType() : TelephonyManager.NETWORK_TYPE_UNKNOWN;
        switch (networkType)
        {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return NetworkClass.Net2G;

            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return NetworkClass.Net3G;

            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkClass.Net4G;

            default:
                return NetworkClass.NetUnknown;
        }
    }

    // 0 means the mode has not been resolved yet.
    private static int adMode;

    public static void setAdMode(int mode)
    {
        adMode = mode;
    }

    static void resetAdMode()
    {
        adMode = 0;
    }

    public static int getAdMode()
    {
        // Resolved lazily: -1 when the config item reports charging, and -2 otherwise, including
        // when there is no config. The value stays cached until setAdMode or resetAdMode changes
        // it.
        if (adMode != 0)
        {
            return adMode;
        }

        AdConfigManager adConfigManager = AdConfigManager.getInstance(LockerApp.instance);
        AdConfigItem config = adConfigManager.getStatus();
        adMode = (config != null && config.isCharging()) ? -1 : -2;
        return adMode;
    }


}
