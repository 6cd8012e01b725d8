/*
 * Keeps up to cacheSize valid AdMob interstitials ready for one placement. refresh works out how
 * many valid ads are missing, stores that count as loadQuota and posts message 1001 to the
 * main-looper handler, which starts that many loads. Each load's listener feeds AdmobLoadCallback,
 * which counts finished loads and resets the round when the count reaches the quota. loadQuota,
 * completedLoads and the refreshing flag are the shared round state; refresh and the callback
 * guard them with roundLock. pollValidAd hands out the newest unexpired ad and may start another
 * refresh.
 */
package com.duapps.ad.cache;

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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AdmobInterstitialCache extends AdCache {

    static final String TAG = AdmobInterstitialCache.class.getSimpleName();

    // NOTE: package for sub-handler
    InterstitialAd interstitialAd;

    /**
     * 广告数据
     */
    AdCacheQueue adQueue = null;

    /**
     * 记录拉取广告数据来源
     */
    int sourceIndex = 0;

    /**
     * 拉取配额，即相对与当前缺少广告数据量
     */
    int loadQuota = 0;

    /**
     * 本轮已结束的拉取次数
     */
    AtomicInteger completedLoads = new AtomicInteger(0);
    /**
     * Makes the check-and-set of loadQuota in refresh and the round-ending reset in
     * AdmobLoadCallback exclusive of each other.
     */
    final Lock roundLock = new ReentrantLock();

    /**
     * 采取数据回调
     */
    AdLoadCallback<AdmobInterstitialAd> loadCallback = new AdmobLoadCallback(this);
    /**
     * 拉取数据延迟处理器
     */
    Handler mHandler = new AdmobRefreshHandler(this, Looper.getMainLooper());

    /**
     * Target number of valid ads; a value of zero makes refresh return without loading.
     */
    private int cacheSize;

    /**
     * 拉取admob广告的开始时间
     */
    long mStartTime;

    @Override
    public Object poll() {
        return pollValidAd();
    }

    /**
     * 构造函数
     */
    public AdmobInterstitialCache(Context ctx, int slot, long timeout, int size) {
        super(ctx, slot, timeout);
        cacheSize = size;
        adQueue = new AdCacheQueue();
    }

    /**
     * 缓存池为1，构造函数
     */
    public AdmobInterstitialCache(Context ctx, int slot, long timeout) {
        this(ctx, slot, timeout, 1);
    }

    @Override
    public int getCacheSize() {
        return cacheSize;
    }

    @Override
    public void refresh() {

        if (cacheSize == 0) {
            Logger.debug(TAG, "refresh: cacheSize is zero");
            return;
        }

        if (!refreshing && NetworkUtils.checkNetwork(mContext)) {
            try {
                roundLock.lock();
                // A new round starts only after the previous one has been reset, with quota and
                // completed count both zero, so repeated calls during a round add no loads.
                // Example: cacheSize 3 with 1 valid ad gives loadQuota 2, and the handler starts
                // two loads.
                if (loadQuota == 0 && completedLoads.intValue() == 0) {

                    // countValid also drops expired ads from the queue before the shortfall is
                    // computed.
                    int missing = cacheSize - adQueue.countValid();
                    if (missing > 0) {
                        loadQuota = missing;
                        Message message = mHandler.obtainMessage();
                        message.what = 1001;
                        mHandler.sendMessage(message);
                    }
                }
            } finally {
                roundLock.unlock();
            }
        } else {

            Logger.debug(TAG, "doRefresh: if (isRefreshing || !Utils.checkNetWork(mContext))");
        }
    }

    public NativeAd2 pollValidAd() {
        AdmobInterstitialAd wrapper = null;
        // Expired ads are discarded until a valid one turns up or the queue is empty; a null
        // result is reported as FAIL.
        do {
            wrapper = adQueue.poll();
        } while (wrapper != null && !wrapper.isValid());
        Logger.debug(TAG, "上报获取admob插屏广告数据结果 SID = " + placementId);
        AdStatsReporter.reportInterstitialPoll(mContext, wrapper == null ? "FAIL" : "OK", placementId);
        // When the config enables it, each poll tops the cache back up, subject to the same round
        // check in refresh.
        if (AdConfigManager.getInstance(mContext).isRefreshOnPollEnabled()) {
            refresh();
        }
        return wrapper;
    }

    @Override
    public int getAvailableCount() {
        return adQueue.countValid();
    }

    @Override
    public void clearCache() {
        adQueue.destroy();
    }

    /**
     * Each call creates a new InterstitialAd with its own listener, posts a what=3 timeout message
     * after timeoutMillis, and then requests the ad. A success in the listener removes that
     * timeout message.
     */
    final void loadAd(String amisId) {

        loadCallback.onStart();
        // Without a network the load is ended through onFailure, so it still counts toward the
        // round's quota.
        if (!NetworkUtils.checkNetwork(mContext)) {
            loadCallback.onFailure(1000,
                    AdError.NETWORK_ERROR.getErrorMessage());

            Logger.debug(TAG, "doRefresh: if (!Utils.checkNetWork(mContext))");
            return;
        }

        Logger.debug(TAG, "amisId:" + amisId);

        interstitialAd = new InterstitialAd(mContext);
        interstitialAd.setAdUnitId(amisId);

        interstitialAd.setAdListener(new AdmobInterstitialListener(this));

        // 拉取超时后通知渠道回调
        Message message = this.mHandler.obtainMessage();
        message.what = 3;
        this.mHandler.sendMessageDelayed(message, this.timeoutMillis);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        // The listener subtracts this from the current elapsed time to report how long the load
        // took.
        this.mStartTime = SystemClock.elapsedRealtime();
        loadCallback.onStart();
    }

    @Override
    public void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
    }
}
