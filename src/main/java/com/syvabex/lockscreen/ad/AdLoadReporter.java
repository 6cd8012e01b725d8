/*
 * Loads one lock-screen native ad, hands it to a ViewAdCallback as a LockScreenView, and reports
 * outcomes through UsageStats. loadAd resets per-load state, asks AdMgr for a block reason, and
 * either reports it or starts the SDK load. The reporting flag lets only the first ending event
 * report: a block, an error, a click or the lock screen closing. onViewReady records the
 * impression and bumps the show count that AdMgr's daily check reads. The constructor registers
 * this object as the ad's listener.
 */
package com.syvabex.lockscreen.ad;

import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.syvabex.lockscreen.AdConfig;
import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.LockerPrefs;
import com.syvabex.lockscreen.LockScreenManager;
import com.syvabex.lockscreen.UsageStats;
import com.syvabex.lockscreen.ad.toolbox.LockScreenView;
import com.syvabex.lockscreen.ui.LockScreenViewListener;

import org.json.JSONException;
import org.json.JSONObject;

public class AdLoadReporter extends DuAdListener implements LockScreenViewListener
{

    private final DuNativeAd nativeAd;
    private final ViewAdCallback viewCallback;

    /**
     * True while the current load may still report an outcome; set by resetState and cleared by
     * whichever ending event reports first.
     */
    private boolean reporting;

    private com.duapps.ad.entity.a.d adData;
    private LockScreenView lockScreenView;
    private int lastBlockReason;
    private int adModeAtLoad;
    private boolean manualLoad;
    private int viewIndex;
    private boolean viewShown;

    AdLoadReporter(DuNativeAd ad, ViewAdCallback callback)
    {
        if (ad == null || callback == null)
        {
            throw new IllegalArgumentException();
        }

        nativeAd = ad;
        nativeAd.setMobulaAdListener(this);
        viewCallback = callback;
    }

    private void resetState()
    {
        reporting = true;
        adData = null;
        lockScreenView = null;
        adModeAtLoad = AdMgr.getAdMode();
        viewIndex = 0;
        manualLoad = false;
        viewShown = false;
    }

    public boolean isViewShown()
    {
        return viewShown;
    }

    public void markManualLoad()
    {
        manualLoad = true;
    }

    public void loadAd()
    {
        resetState();
        // Read before resetAdCountIfExceeded, so the index reported with code 7 is the stored
        // value from before any reset.
        int prevIndex = LockerPrefs.getAdShowIndexInternal();
        int indexMax = AdConfig.getShowInternalTimes();
        AdMgr.resetAdCountIfExceeded(prevIndex, indexMax);

        // Must follow the reset, because hasRemainingAds blocks with code 7 on any nonzero stored
        // index.
        lastBlockReason = AdMgr.getLoadBlockReason();
        // Rotates the index through 0..indexMax even when another check blocked. With indexMax 3
        // it goes 0,1,2,3,0, so only one load in four gets past the code 7 check. With indexMax 0
        // it stays 0 and never blocks.
        if (indexMax != 0)
        {
            int curIndex = LockerPrefs.getAdShowIndexInternal();
            LockerPrefs.setAdShowIndexInternal(curIndex == indexMax ? 0 : curIndex + 1);
        }

        adModeAtLoad = AdMgr.getAdMode();

        if (lastBlockReason != 0)
        {
            reportLoadResult(lastBlockReason);

            if(lastBlockReason == 7)
            {
                try
                {
                    JSONObject json = new JSONObject();
                    json.put("adsfii", prevIndex);
                    json.put("adsfic", AdConfig.getShowInternalTimes());
                    UsageStats.reportJson("adsfic", json);
                }
                catch (JSONException e)
                {
                }
            }

            // A blocked load ends here, so later close or SDK callbacks report nothing for it.
            reporting = false;
        }
        else
        {
            nativeAd.load();
        }
    }

    private void reportLoadResult(int reason)
    {
        try
        {
            JSONObject json = new JSONObject();
            json.put("adsfs", reason);
            json.put("adsfcs", adModeAtLoad);
            UsageStats.reportJson("adsfc", json);
        }
        catch (JSONException e)
        {
        }
    }

    /**
     * Clears the cached ad mode on every close, even when reporting already ended. It then reports
     * why no impression happened: 8 means no ad data, 9 an early close with an ad, and 10 an ad
     * whose view never became ready.
     */
    public void onLockScreenClosed(boolean earlyClose)
    {
        AdMgr.resetAdMode();
        if (!reporting)
        {
            return;
        }

        reporting = false;
        if (adData == null)
        {
            reportLoadResult(8);
        }
        else if (earlyClose)
        {
            reportLoadResult(9);
        }
        else if (!viewShown)
        {
            reportLoadResult(10);
        }
    }

    @Override
    public void onError(DuNativeAd ad, AdError err)
    {
        if (!reporting)
        {
            return;
        }

        // The SDK error code goes into the same "adsfs" field that carries the local block codes.
        reportLoadResult(err.getErrorCode());
        reporting = false;
    }

    @Override
    public void onAdLoaded(DuNativeAd ad)
    {
        if (!reporting)
        {
            return;
        }

        // No data, or a callback that refuses, returns with reporting still true. The later close
        // then reports 8.
        com.duapps.ad.entity.a.d nativeAd = ad.getDuAdData();
        if (nativeAd == null)
        {
            return;
        }

        if (!viewCallback.canShowAd())
        {
            return;
        }

        adData = nativeAd;
        lockScreenView = new LockScreenView(LockerApp.instance, adData);
        // The index returned by the callback is reported with the show and click events.
        viewIndex = viewCallback.attachView(lockScreenView);
    }

    @Override
    public void onClick(DuNativeAd ad)
    {
        // Only ads that reached the attach step in onAdLoaded report clicks. Clearing the flag
        // afterward keeps the close from reporting again.
        if (!reporting || adData == null)
        {
            return;
        }


        try
        {
            JSONObject json = new JSONObject();
            json.put("adcs", adData.gE());
            json.put("adsscs", adModeAtLoad);
            json.put("adccsa", viewIndex);
            json.put("adt", manualLoad ? 1 : 0);
            UsageStats.reportJson("adcc", json);
        }
        catch (JSONException e)
        {
        }

        reporting = false;

        LockScreenManager.getInstance().runAfterUnlock(null);
    }

    @Override
    public void onViewReady(LockScreenView view)
    {
        // A null view drops the held view, so a later ready call for the old view fails the
        // identity check below.
        if (view == null)
        {
            lockScreenView = null;
            return;
        }

        // Ignores any view other than the one built for this load, such as a view left from an
        // earlier load.
        if (adData == null || lockScreenView != view)
        {
            return;
        }

        viewShown = true;
        view.registerForInteraction();

        try
        {
            JSONObject json = new JSONObject();
            json.put("adsss", adData.gE());
            json.put("adssc", adModeAtLoad);
            json.put("adsscsa", viewIndex);
            UsageStats.reportJson("adssc", json);
        }
        catch (JSONException e)
        {
        }

        // This is the count that AdMgr.checkDailyQuota compares with AdConfig.getShowTimesMax.
        LockerPrefs.setAdShowTimes(LockerPrefs.getAdShowTimes() + 1);
    }

}
