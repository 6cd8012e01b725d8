/*
 * Feeds one FacebookOneAd's load results into a FacebookAdCache. On success the ad joins the
 * cache's loaded list and the pending timeout message is cancelled. On failure the cache is marked
 * as failed. Both outcomes notify the cache's channel callback, report the refresh time, and then
 * either post a retry message with one fewer attempt left or clear the cache's refreshing flag.
 * Clicks are passed on to the cache's click listener.
 */
package com.duapps.ad.facebook1;

import android.os.SystemClock;

import com.duapps.ad.base.Logger;
import com.duapps.ad.stats.AdStatsReporter;

/**
 * 定义Callback
 */
class FacebookAdCacheCallback implements AdLoadCallback {
    final FacebookAdCache cache;
    final long startMillis;
    final int retryCount;
    final FacebookOneAd ad;

    FacebookAdCacheCallback(FacebookAdCache cache, FacebookOneAd ad, long startMillis, int retryCount) {
        this.cache = cache;
        this.ad = ad;
        this.startMillis = startMillis;
        this.retryCount = retryCount;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        Logger.d("FbCache", "onError: code=" + errorCode + "; msg=" + errorMsg);
        cache.loadFailed = true;
        Logger.d("FbCache", "mChannelCallBack: " + cache.channelCallback);
        if (cache.channelCallback != null) {
            cache.channelCallback.onLoadFailed("facebook1", cache.placementId);
            Logger.d("FbCache", "mChannelCallBack: loadAdError ...");
        }

        finishRefresh(errorCode);
    }

    @Override
    public void onAdLoaded(FacebookOneAd ad, boolean fromPrevious) {
        synchronized (cache.loadedAds) {
            // Stores the ad captured at construction rather than the parameter, locking on the
            // list itself while adding.
            cache.loadedAds.add(this.ad);
        }
        // Cancels the pending what=3 message so the handler does not report a timeout after this
        // success.
        cache.mHandler.removeMessages(3);
        Logger.d("FbCache", "mChannelCallBack: " + cache.channelCallback);
        if (cache.channelCallback != null) {
            cache.channelCallback.onLoadSuccess("facebook1", cache.placementId);
            Logger.d("FbCache", "mChannelCallBack: loadAdSuccess ...");
        }
        finishRefresh(200);
    }

    @Override
    public void onAdClicked(FacebookOneAd ad) {
        if (cache.clickListener != null) {
            cache.clickListener.onAdClick();
        }
    }

    private void finishRefresh(int loadCode) {
        AdStatsReporter.reportRefresh(cache.mContext, loadCode, SystemClock.elapsedRealtime() - startMillis,
                cache.adSlot);
        Logger.d("FbCache", "Refresh result: code = " + loadCode);
        // Example: retryCount 2 posts what=2 with arg1=1 to the refresh handler; at 0 nothing is
        // posted and refreshing is cleared.
        if (retryCount > 0) {
            cache.refreshHandler.obtainMessage(2, retryCount - 1, 0).sendToTarget();
        } else {
            cache.refreshing = false;
            Logger.d("FbCache", "Refresh result: DONE for geeen count");
        }
    }
}
