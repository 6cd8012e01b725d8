/*
 * Receives Google Mobile Ads callbacks for one load started by AdmobInterstitialCache.loadAd. On
 * success it wraps the cache's current InterstitialAd, passes it to the load callback, which
 * queues it and advances the round, and cancels pending timeout messages. On failure it ends that
 * load through onFailure. Both outcomes report the load time since mStartTime and notify the
 * channel callback if one is set. The wrapper created on success is kept, so later open,
 * leave-application and close events reach it as display, click and dismiss.
 */
package com.duapps.ad.cache;

import android.os.SystemClock;

import com.duapps.ad.AdError;
import com.duapps.ad.base.Logger;
import com.duapps.ad.stats.AdStatsReporter;
import com.google.android.gms.ads.AdListener;

class AdmobInterstitialListener extends AdListener {

    final AdmobInterstitialCache owner;
    /**
     * Null until onAdLoaded succeeds; open, leave-application and close events that arrive before
     * then are ignored.
     */
    private AdmobInterstitialAd wrapper = null;

    AdmobInterstitialListener(AdmobInterstitialCache cache) {
        super();
        owner = cache;
    }

    @Override
    public void onAdClosed() {
        Logger.debug(AdmobInterstitialCache.TAG, "onAdClosed");
        if (wrapper != null) {
            wrapper.onAdDismissed();
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        Logger.debug(AdmobInterstitialCache.TAG, "拉取AdmobInterstitial广告数据失败!, mSID = " + owner.placementId + ",errorCode:" + errorCode);
        AdStatsReporter.reportInterstitialLoad(owner.mContext, owner.placementId, errorCode, SystemClock.elapsedRealtime() - owner.mStartTime);
        // Counts this load as finished, so the round can end even though nothing was queued.
        owner.loadCallback.onFailure(errorCode, String.valueOf(errorCode));

        Logger.debug(AdmobInterstitialCache.TAG, "mChannelCallBack: " + owner.channelCallback);
        if (null != owner.channelCallback) {
            owner.channelCallback.loadAdError("admobis", owner.notifyOnError);
            Logger.debug(AdmobInterstitialCache.TAG, "mChannelCallBack: loadAdError ...");
        }
    }

    @Override
    public void onAdLoaded() {

        // A null reference on the cache is handled as a failed load: it reports status 2001 and
        // calls onFailure, so the round count still advances.
        if (owner.interstitialAd == null) {
            Logger.debug(AdmobInterstitialCache.TAG,
                    "拉取AdmobInterstitial广告数据失败, mInterstitialAd is NULL!, mSID = "
                            + owner.placementId);
            AdStatsReporter.reportInterstitialLoad(owner.mContext, owner.placementId, 2001,
                    SystemClock.elapsedRealtime() - owner.mStartTime);

            owner.loadCallback.onFailure(
                    3001, AdError.UNKNOW_ERROR
                            .getErrorMessage());
        } else {
            wrapper = new AdmobInterstitialAd(owner.mContext, owner.placementId,
                    owner.interstitialAd);
            // Click, display and dismiss events on this wrapper go to the cache's adListener.
            wrapper.setListener(owner.adListener);

            owner.loadCallback.onSuccess(200,
                    wrapper);
            Logger.debug(AdmobInterstitialCache.TAG, "拉取AdmobInterstitial广告数据成功!, mSID = "
                    + owner.placementId);
            AdStatsReporter.reportInterstitialLoad(owner.mContext, owner.placementId,
                    200,
                    SystemClock.elapsedRealtime() - owner.mStartTime);
            // Removes every pending what=3 message on the handler, so no loadAdTimeout is sent
            // after this success.
            owner.mHandler.removeMessages(3);

            Logger.debug(AdmobInterstitialCache.TAG, "mChannelCallBack: " + owner.channelCallback);
            if (null != owner.channelCallback) {
                owner.channelCallback.loadAdSuccess("admobis", owner.notifyOnError);
                Logger.debug(AdmobInterstitialCache.TAG, "mChannelCallBack: loadAdSuccess ...");
            }
        }
    }

    @Override
    public void onAdOpened() {
        Logger.debug(AdmobInterstitialCache.TAG,
                "onAdmobInterstitialClicked: AdmobInterstitialCacheManager onAdOpened()");
        if (wrapper != null) {
            wrapper.onAdDisplayed();
        }
    }

    @Override
    public void onAdLeftApplication() {
        Logger.debug(AdmobInterstitialCache.TAG, "onAdLeftApplication--click");
        if (wrapper != null) {
            // Leaving the application is the event reported as a click for this ad.
            wrapper.onClicked();
        }
    }

}
