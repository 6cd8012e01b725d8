/*
 * Keeps a pool of preloaded Facebook interstitial ads for one placement and refills it in rounds.
 * refresh() works out how many ads are missing, stores that in pendingLoads and posts message 1029
 * to the main-thread handler, which calls loadFbAd once per missing ad. Each result comes back
 * through FbAdListener into FbLoadCallback, which counts completions in inFlightCount and ends the
 * round when the count reaches pendingLoads. pollValidAd hands out the newest unexpired ad and,
 * when the config enables it, starts another refresh.
 */
package com.duapps.ad.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.duapps.ad.AdError;
import com.duapps.ad.base.AdConfigManager;
import com.duapps.ad.base.AdLoadCallback;
import com.duapps.ad.base.Logger;
import com.duapps.ad.base.NetworkUtils;
import com.duapps.ad.entity.cache.AdCache;
import com.duapps.ad.entity.cache.NativeAd2;
import com.duapps.ad.stats.AdStatsReporter;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FbInterstitialCache extends AdCache {
    static final String TAG = FbInterstitialCache.class.getSimpleName();

    /**
     * Most recently created ad; every loadFbAd call replaces it.
     */
    InterstitialAd fbAd;

    CachePool cache = null;

    /**
     * Round-robin cursor into the placement's data source ids. It keeps growing across rounds and
     * is reduced modulo the list size where it is used.
     */
    int nextSourceIndex = 0;
    /**
     * Number of loads requested in the current round; nonzero marks a round in progress.
     */
    int pendingLoads = 0;
    /**
     * Loads finished in the current round, successes and failures alike.
     */
    AtomicInteger inFlightCount = new AtomicInteger(0);
    final Lock roundLock = new ReentrantLock();

    InterstitialAdListener adListener2 = new FbAdListener(this);

    AdLoadCallback<FbInterstitialWrapper> loadCallback = new FbLoadCallback(this);

    Handler mHandler = new FbRefreshHandler(this, Looper.getMainLooper());

    private int cacheSize;

    long mStartTime;

    @Override
    public Object poll() {
        return (Object) pollValidAd();
    }

    public FbInterstitialCache(Context context, int sid, long timeoutMillis, int cacheSize) {
        super(context, sid, timeoutMillis);
        this.cacheSize = cacheSize;
        this.cache = new CachePool();
    }

    public FbInterstitialCache(Context context, int sid, long timeoutMillis) {
        this(context, sid, timeoutMillis, 1);
    }

    @Override
    public int getCacheSize() {
        return this.cacheSize;
    }

    @Override
    public void refresh() {
        // A cache size of zero turns loading off.
        if (this.cacheSize == 0) {
            Logger.d(TAG, "refresh: cacheSize is zero");
            return;
        }

        if (refreshing || !NetworkUtils.isNetworkAvailable(mContext)) {
            Logger.d(TAG, "doRefresh: if (isRefreshing || !Utils.checkNetWork(mContext))");
            return;
        }
        // One shared lock guards pendingLoads and inFlightCount against the load callbacks.
        try {
            roundLock.lock();
            // A round is still running, and starting another would overwrite its pendingLoads.
            if (pendingLoads != 0 || inFlightCount.intValue() != 0) {
                return;
            }
            // Example: cacheSize 3 with one unexpired ad gives count 2; countValid has already
            // dropped expired ads, so they do not count.
            int count = cacheSize - cache.countValid();
            if (count <= 0) {
                return;
            }

            pendingLoads = count;
            Message msg = mHandler.obtainMessage();
            // The loads run on the main looper inside FbRefreshHandler, not on the calling thread.
            msg.what = 1029;
            mHandler.sendMessage(msg);
        } finally {
            roundLock.unlock();
        }
    }

    public NativeAd2 pollValidAd() {
        FbInterstitialWrapper container;
        do {
            // Expired ads taken from the front are discarded until a valid one turns up or the
            // pool is empty.
            container = cache.pollFirst();
        } while (container != null && !container.isValid());
        Logger.d(TAG, "上报获取fb插屏广告数据结果 SID = " + placementId);

        // Reports "FAIL" when no valid ad was available and "OK" otherwise.
        AdStatsReporter.reportFetchResult(mContext, container == null ? "FAIL" : "OK", placementId);
        if (AdConfigManager.getInstance(mContext).isRefreshEnabled()) {
            refresh();
        }
        return container;
    }

    @Override
    public int getAvailableCount() {
        return cache.countValid();
    }

    @Override
    public void clearCache() {
        cache.destroy();
    }

    final void loadFbAd(String fbisId) {
        // With no network the load fails at once through loadCallback, so the round counter still
        // advances.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            loadCallback.onFail(1000, AdError.NETWORK_ERROR.getErrorMessage());
            Logger.d(TAG, "doRefresh: if (!Utils.checkNetWork(mContext))");
        } else {
            Logger.d(TAG, "fbisId:" + fbisId);

            fbAd = new InterstitialAd(mContext, fbisId);
            fbAd.setAdListener(this.adListener2);

            // 发送超时通知
            Message msg = mHandler.obtainMessage();
            msg.what = 3;
            // The timeout fires after timeoutMillis unless FbAdListener.onAdLoaded removes it
            // first.
            mHandler.sendMessageDelayed(msg, timeoutMillis);

            fbAd.loadAd();

            // One field is shared by the whole round, so each duration report measures from the
            // most recent loadFbAd call.
            mStartTime = SystemClock.elapsedRealtime();

            loadCallback.onStart();
        }
    }

    @Override
    public void setCacheSize(int cacheSize) {
        // The new size only matters to later refresh calls.
        this.cacheSize = cacheSize;
    }
}
