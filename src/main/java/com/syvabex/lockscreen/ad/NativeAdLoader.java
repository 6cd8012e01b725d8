/*
 * Loads the weather native ad through the SDK, gated by AdGate, and passes a loaded ad to a
 * NativeAdCallback. loadAd and takeAd both ask AdGate for a block reason and report it when it is
 * nonzero. Otherwise loadAd starts the SDK load, while takeAd returns the ad for direct use. The
 * reporting flag lets an error report only once per load, while clicks are reported every time.
 */
package com.syvabex.lockscreen.ad;

import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.syvabex.lockscreen.LockScreenManager;
import com.syvabex.lockscreen.UsageStats;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdLoader extends DuAdListener
{

    private final DuNativeAd nativeAd;
    private final NativeAdCallback viewCallback;

    private boolean reporting;

    private com.duapps.ad.entity.a.d adData;
    private int lastBlockReason;

    NativeAdLoader(DuNativeAd ad, NativeAdCallback callback)
    {
        if (ad == null || callback == null)
        {
            throw new IllegalArgumentException();
        }

        nativeAd = ad;
        nativeAd.setMobulaAdListener(this);
        viewCallback = callback;
    }

    public DuNativeAd takeAd()
    {
        // Unlike loadAd, this does not reset state first. It only clears reporting when blocked,
        // so a later error goes unreported.
        lastBlockReason = AdGate.getBlockReason();
        if (lastBlockReason != 0)
        {
            AdGate.reportBlockReason(lastBlockReason);
            reporting = false;
            return null;
        }

        return nativeAd;
    }

    private void resetState()
    {
        reporting = true;
        adData = null;
    }

    public void loadAd()
    {
        resetState();

        lastBlockReason = AdGate.getBlockReason();
        if (lastBlockReason != 0)
        {
            AdGate.reportBlockReason(lastBlockReason);
            reporting = false;
            return;
        }

        nativeAd.load();
    }

    @Override
    public void onError(DuNativeAd ad, AdError err)
    {
        if (!reporting)
        {
            return;
        }

        AdGate.reportBlockReason(err.getErrorCode());
        reporting = false;
    }


    @Override
    public void onAdLoaded(DuNativeAd ad)
    {
        if (!reporting)
        {
            return;
        }

        // No data, or a callback that refuses, returns without handing the ad on, and reporting
        // stays true.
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
        viewCallback.handleAd(ad);
    }

    @Override
    public void onClick(DuNativeAd ad)
    {
        // A click is reported even after reporting was cleared, and the ad data is fetched again
        // from the SDK object here.
        try
        {
            JSONObject json = new JSONObject();
            json.put("wadcs", ad.getDuAdData().gE());
            UsageStats.reportJson("wadcc", json);
        }
        catch (JSONException e)
        {
        }

        reporting = false;

        LockScreenManager.getInstance().runAfterUnlock(null);
    }

}
