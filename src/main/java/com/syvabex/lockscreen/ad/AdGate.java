/*
 * Decides whether the weather native ad may be filled or loaded, and reports the reason when it
 * may not. getBlockReason runs fixed checks in order and returns the first nonzero code, or 0 when
 * all pass. The checks are the locker switch, a new-user protection period, network availability
 * and a per-day show limit. fillIfAllowed and NativeAdLoader both call it. The daily check can
 * rewrite the stored first-show time and counter in LockerPrefs, so calling it has side effects.
 */
package com.syvabex.lockscreen.ad;

import com.duapps.ad.DuNativeAd;
import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.LockerPrefs;
import com.syvabex.lockscreen.UsageStats;
import com.syvabex.lockscreen.WeatherAdConfig;
import com.syvabex.lockscreen.sysutil.NetworkUtils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AdGate
{
    public static void reportBlockReason(int blockReason)
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("wadsfs", blockReason);
            UsageStats.reportJson("wadsfc", json);
        }
        catch (JSONException e)
        {
        }
    }

    public static NativeAdLoader createLoader(DuNativeAd ad, NativeAdCallback callback)
    {
        return new NativeAdLoader(ad, callback);
    }

    public static void fillIfAllowed(DuNativeAd ad)
    {
        if (getBlockReason() != 0)
        {
            return;
        }

        ad.fill();
    }

    /**
     * The first failing check decides the code, so a locker that is switched off reports 1 even
     * when the device is offline.
     */
    static int getBlockReason()
    {
        if (!LockerPrefs.isLockerSwitchOn())
        {
            return 1;
        }

        if (isInCooldown())
        {
            return 2;
        }

        if (!NetworkUtils.isNetworkAvailable(LockerApp.instance))
        {
            return 4;
        }

        if (checkDailyQuota())
        {
            return 6;
        }

        return 0;
    }

    private static boolean isInCooldown()
    {
        long timePassed = System.currentTimeMillis() - LockerPrefs.getInstallTime();
        return timePassed < WeatherAdConfig.getNewUserProtectedMillis();
    }

    private static boolean checkDailyQuota()
    {
        long firstOnDay = LockerPrefs.getWeatherAdShowFirstTimeOnDay();
        Calendar dayCal = Calendar.getInstance();
        dayCal.setTimeInMillis(firstOnDay);
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTimeInMillis(System.currentTimeMillis());

        // Compares calendar days by year and day of year in the default time zone, so a stored
        // time from yesterday takes the else branch.
        if (dayCal.get(Calendar.YEAR) == nowCal.get(Calendar.YEAR) && dayCal.get(Calendar.DAY_OF_YEAR) == nowCal.get(Calendar.DAY_OF_YEAR))
        {
            if (LockerPrefs.getWeatherAdShowTimesOneDay() >= WeatherAdConfig.getShowTimesMax())
            {
                return true;
            }
        }
        else
        {
            // A new day stores now as the first show and zeroes the counter. The recursive call
            // then lands in the same-day branch and compares the fresh zero count with the limit.
            LockerPrefs.setWeatherAdShowFirstTimeOnDay(nowCal.getTimeInMillis());
            LockerPrefs.setWeatherAdShowTimesOneDay(0);
            return checkDailyQuota();
        }
        return false;
    }

}
