/*
 * Keeps at most one trending-views ad for a placement. refresh starts a request only when no
 * unexpired ad is cached and none is in flight, and requestBuzz posts a timeout message to a
 * main-looper handler before it issues the request. BuzzTrendingListener stores the result in
 * cachedAds and cancels the timeout, while BuzzTimeoutHandler clears the refreshing flag if the
 * timeout fires first. cachedAds is shared with the listener, and all access to it is guarded by
 * synchronizing on the list. poll hands out the first valid ad and may then trigger a new refresh.
 */
package com.duapps.ad.buzz;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.daldato.common.toolbox.R;
import com.duapps.ad.base.Logger;
import com.duapps.ad.base.AdConfigManager;
import com.duapps.ad.entity.cache.AdCache;
import com.duapps.ad.stats.AdStatsReporter;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class BuzzCache extends AdCache {
    static final String TAG = BuzzCache.class.getSimpleName();
    long startTime;
    /**
     * Written by BuzzTrendingListener as well as read here, so every access locks on the list
     * itself.
     */
    final List<BuzzAd> cachedAds = new LinkedList();
    private String appId;
    Handler mHandler;
    /**
     * Starts empty so that the constructor's += turns the integer placement id into its decimal
     * string; for example, 42 becomes "42".
     */
    private String placement = "";
    private int requestCount = 10;
    private com.yahoo.search.android.trending.view.b_2 trendingView;
    private com.yahoo.search.android.trending.view.a_2 trendingCallback = new BuzzTrendingListener(this);

    public static String getAppId(Context context) {
        try {
            // Without GET_META_DATA metaData is null. A missing manifest key yields null.
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString("search_buzz_appid");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public BuzzCache(Context context, int placementId, long millions) {
        super(context, placementId, millions);
        this.placement += placementId;
        this.mHandler = new BuzzTimeoutHandler(this, Looper.getMainLooper());
        // Null when the manifest lacks the key; the value is passed to the request builder as it
        // is.
        this.appId = getAppId(this.mContext);
    }

    @Override
    public void refresh() {
        // A request already in flight is not duplicated. The flag is cleared by the timeout
        // handler or by the listener's reportResult.
        if (this.refreshing) {
            return;
        }
        int availableCount = getAvailableCount();
        // Counting also prunes expired entries, so stale ads do not block a new request.
        if (availableCount > 0) {
            Logger.d(TAG, "buzz validAdCount is" + availableCount);
            return;
        }
        Logger.d(TAG, " is refreshing ");
        this.refreshing = true;
        this.refreshStarted = true;
        // A new object is created for each refresh, so the null check in requestBuzz passes.
        this.trendingView = new com.yahoo.search.android.trending.view.b_2();
        requestBuzz(this.requestCount);
    }

    private void requestBuzz(int requestCount) {
        if (this.trendingView != null) {
            // timeout message, removed once the trending views arrive
            Message m = this.mHandler.obtainMessage();
            m.what = 3;
            this.mHandler.sendMessageDelayed(m, this.timeoutMillis);
            com.yahoo.search.android.trending.b.b_2 builder = new com.yahoo.search.android.trending.b.b_2(this.appId, "default");
            builder.cI(requestCount);
            int imgSize = this.mContext.getResources().getDimensionPixelOffset(R.dimen.yahoo_search_buzz_icon_size);
            builder.X(imgSize, imgSize);
            builder.fN(this.placement);
            // Elapsed-realtime start, which the listener subtracts from the current time to report
            // how long the request took.
            this.startTime = SystemClock.elapsedRealtime();
            this.trendingView.a(this.mContext, this.trendingCallback, builder.xU());
        }
    }

    @Override
    public int getCacheSize() {
        // Fixed at one, because the listener stores exactly one ad per result; setCacheSize
        // ignores its argument.
        return 1;
    }

    @Override
    public void setCacheSize(int size) {
    }

    @Override
    public Object poll() {
        BuzzAd buzzAd = null;
        synchronized (this.cachedAds) {
            // Expired ads are destroyed and discarded until a valid one is found; null entries are
            // skipped without destroy. An empty or fully expired list yields null, which is
            // reported as FAIL.
            while (this.cachedAds.size() > 0) {
                BuzzAd tmp = this.cachedAds.remove(0);
                if (tmp != null) {
                    if (tmp.isValid()) {
                        buzzAd = tmp;
                        break;
                    }
                    tmp.destroy();
                }
            }
        }
        AdStatsReporter.reportBuzzPoll(this.mContext, buzzAd == null ? "FAIL" : "OK", this.placementId);
        // This runs after the ad was removed, so taking the last ad leaves no valid entry and lets
        // refresh start a new request.
        if (AdConfigManager.getInstance(this.mContext).shouldRefreshOnPoll()) {
            refresh();
        }
        return buzzAd;
    }

    @Override
    public void clearCache() {
        synchronized (this.cachedAds) {
            this.cachedAds.clear();
        }
    }

    @Override
    public int getAvailableCount() {
        int counter;
        synchronized (this.cachedAds) {
            counter = 0;
            Iterator<BuzzAd> it = this.cachedAds.iterator();
            while (it.hasNext()) {
                BuzzAd adItem = it.next();
                // Counting also mutates the list: null and expired entries are removed through the
                // iterator, without destroy being called on them.
                if (adItem == null || !adItem.isValid()) {
                    it.remove();
                } else {
                    counter++;
                }
            }
        }
        return counter;
    }
}
