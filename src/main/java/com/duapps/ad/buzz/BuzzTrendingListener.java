/*
 * Receives the outcome of the request started in BuzzCache.requestBuzz. In a, the views replace
 * the cached ad and loadAdSuccess is called; in h, the load is marked failed and loadAdError is
 * called. Both paths then go through reportResult, which clears the refreshing flag and reports
 * the elapsed time.
 */
package com.duapps.ad.buzz;

import android.os.SystemClock;
import android.widget.TextView;

import com.duapps.ad.base.Logger;
import com.duapps.ad.stats.AdStatsReporter;

import java.util.ArrayList;

class BuzzTrendingListener implements com.yahoo.search.android.trending.view.a_2 {
    final BuzzCache cache;

    BuzzTrendingListener(BuzzCache cache) {
        this.cache = cache;
    }

    @Override
    public void a(ArrayList<TextView> arrayList) {
        Logger.d(BuzzCache.TAG, "onTrendingViewReady size --> " + arrayList.size());
        synchronized (this.cache.cachedAds) {
            // Clearing first keeps at most one ad in the cache, replacing any earlier one.
            this.cache.cachedAds.clear();
            BuzzAd buzzAd = new BuzzAd(this.cache.mContext, arrayList);
            this.cache.cachedAds.add(buzzAd);
        }
        // Cancels the pending timeout so that BuzzTimeoutHandler does not report a timeout after
        // this result.
        this.cache.mHandler.removeMessages(3);
        Logger.d(BuzzCache.TAG, "mChannelCallBack: " + this.cache.channelCallback);
        if (this.cache.channelCallback != null) {
            this.cache.channelCallback.loadAdSuccess("buzz", this.cache.notifyOnError);
            Logger.d(BuzzCache.TAG, "mChannelCallBack: loadAdSuccess ...");
        }
        // Reports code 1 for this path; h reports whatever code it received.
        reportResult(1);
    }

    @Override
    public void h(int i, String str) {
        this.cache.lastLoadFailed = true;
        Logger.d(BuzzCache.TAG, "mChannelCallBack: " + this.cache.channelCallback);
        if (this.cache.channelCallback != null) {
            this.cache.channelCallback.loadAdError("buzz", this.cache.notifyOnError);
            Logger.d(BuzzCache.TAG, "mChannelCallBack: loadAdError ...");
        }
        reportResult(i);
    }

    private void reportResult(int errorType) {
        // Clearing refreshing lets the next BuzzCache.refresh start a request. The duration is
        // measured from startTime, which requestBuzz set.
        this.cache.refreshing = false;
        AdStatsReporter.reportRefreshResult(this.cache.mContext, this.cache.placementId, errorType, SystemClock.elapsedRealtime() - this.cache.startTime);
        Logger.d(BuzzCache.TAG, "Refresh result: code = " + errorType);
    }
}
