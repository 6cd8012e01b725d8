/*
 * Receives the Facebook interstitial callbacks for an FbInterstitialCache and turns them into the
 * cache's load callback, stats reports and channel notifications. A successful load wraps the
 * loaded ad, hands it to owner.loadCallback, which pools it, and cancels the pending timeout
 * message 3. An error reports its code and goes to onFail and the channel callback. Display, click
 * and dismiss events are forwarded to the wrapper from the latest successful load.
 */
package com.duapps.ad.interstitial;

import android.os.SystemClock;

import com.duapps.ad.AdError;
import com.duapps.ad.base.Logger;
import com.duapps.ad.stats.AdStatsReporter;
import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

class FbAdListener implements InterstitialAdListener {

    /**
     * Back-reference used to read the cache's placement id, start time, handler and callbacks.
     */
    final FbInterstitialCache owner;

    /**
     * One listener instance is set on every ad the cache creates, so this holds the wrapper from
     * the latest onAdLoaded. It is null until the first success, and show-time events before then
     * are only logged.
     */
    private FbInterstitialWrapper wrapper;

    FbAdListener(FbInterstitialCache fbCache) {
        owner = fbCache;
        wrapper = null;
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        Logger.d(FbInterstitialCache.TAG, "onInterstitialDismissed");

        if (wrapper != null) {
            wrapper.onAdDismissed();
        }
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        Logger.d(FbInterstitialCache.TAG, "onInterstitialDisplayed");

        if (wrapper != null) {
            wrapper.onAdDisplayed();
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        Logger.d(FbInterstitialCache.TAG, "onAdClicked");

        if (wrapper != null) {
            wrapper.onClicked();
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Logger.d(FbInterstitialCache.TAG, "onLoggingImpression");
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // A null owner.fbAd is treated as a failed load: stats code 2001 and onFail with code 3001
        // and the unknown-error message.
        if (owner.fbAd == null) {
            Logger.d(FbInterstitialCache.TAG, "拉取FBInterstitial广告数据失败, mInterstitialAd is NULL!, mSID = " + owner.placementId);

            // The duration is measured from owner.mStartTime, which loadFbAd sets.
            AdStatsReporter.reportLoadResult(owner.mContext, owner.placementId, 2001, SystemClock.elapsedRealtime() - owner.mStartTime);
            owner.loadCallback.onFail(3001, AdError.UNKNOW_ERROR.getErrorMessage());
        } else {
            // The wrapper keeps the ad object that reported this load; a later load replaces
            // owner.fbAd but this wrapper still holds its own.
            wrapper = new FbInterstitialWrapper(owner.mContext, owner.placementId, (InterstitialAd) ad);
            // Click, display and dismiss events then reach the listener the owner keeps in
            // adListener.
            wrapper.setListener(owner.adListener);
            // FbLoadCallback puts the wrapper in the pool and counts this load toward the round.
            owner.loadCallback.onSuccess(200, wrapper);
            Logger.d(FbInterstitialCache.TAG, "拉取FBInterstitial广告数据成功!, mSID = " + owner.placementId);

            AdStatsReporter.reportLoadResult(owner.mContext, owner.placementId, 200, SystemClock.elapsedRealtime() - owner.mStartTime);

            // Drops pending timeout messages so the handler does not report a timeout for a load
            // that finished; removeMessages clears every queued what=3 message, not just this
            // load's.
            owner.mHandler.removeMessages(3);
            Logger.d(FbInterstitialCache.TAG, "mChannelCallBack: " + owner.channelCallback);
            if (owner.channelCallback != null) {
                owner.channelCallback.loadAdSuccess("fbis", owner.notifyOnError);

                Logger.d(FbInterstitialCache.TAG, "mChannelCallBack: loadAdSuccess ...");
            }
        }
    }

    @Override
    public void onError(Ad ad, com.facebook.ads.AdError error) {
        Logger.d(FbInterstitialCache.TAG, "拉取FBInterstitial广告数据失败!, mSID = " + owner.placementId + ",errorCode:" + error.getErrorCode() + ", PId = " + ad.getPlacementId());

        AdStatsReporter.reportLoadResult(owner.mContext, owner.placementId, error.getErrorCode(), SystemClock.elapsedRealtime() - owner.mStartTime);
        // A failure counts toward ending the refresh round just as a success does.
        owner.loadCallback.onFail(error.getErrorCode(), error.getErrorMessage());

        Logger.d(FbInterstitialCache.TAG, "mChannelCallBack: " + owner.channelCallback);
        if (owner.channelCallback != null) {
            owner.channelCallback.loadAdError("fbis", owner.notifyOnError);

            Logger.d(FbInterstitialCache.TAG, "mChannelCallBack: loadAdError ...");
        }
    }
}
