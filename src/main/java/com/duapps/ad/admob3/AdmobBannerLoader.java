/*
 * Keeps a small pool of AdMob medium-rectangle banner ads filled for one placement and hands them
 * out one at a time. refresh() works out how many valid banners are missing, then posts a message
 * to a main-thread handler that starts one AdView load per missing slot, choosing ad unit IDs in
 * turn. Each load ends in the shared callback, which stores successful banners in the BannerCache
 * and counts finished loads against pendingCount. The round closes only when the two counts match,
 * and refresh() starts nothing while a round is open. pollAd() takes the newest unexpired banner
 * and may trigger another refresh.
 */
package com.duapps.ad.admob3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.duapps.ad.AdError;
import com.duapps.ad.base.AdDataSourceStore;
import com.duapps.ad.base.AdLoadCallback;
import com.duapps.ad.base.Logger;
import com.duapps.ad.base.NetworkUtils;
import com.duapps.ad.base.AdConfigManager;
import com.duapps.ad.entity.cache.AdCache;
import com.duapps.ad.entity.cache.NativeAd2;
import com.duapps.ad.stats.AdStatsReporter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AdmobBannerLoader extends AdCache {
    static final String TAG = AdmobBannerLoader.class.getSimpleName();
    /**
     * Receives the outcome of every load started by loadBanner; both success and failure advance
     * finishedCount, so a round ends once each requested load has reported.
     */
    AdLoadCallback<AdmobBannerWrapper> callback = new AdLoadCallback<AdmobBannerWrapper>() {
        @Override
        public void onStart() {
            Logger.debug(TAG, "onStart");
        }

        @Override
        public void onSuccess(int status, AdmobBannerWrapper adData) {
            if (adData == null) {
                Logger.debug(TAG, "onSuccess status: " + status + ", AdmobBannerWrapper is null!");
            } else {
                Logger.debug(TAG, "onSuccess status: " + status + ", AdmobBannerWrapper: " + adData);
                cache.add(adData);
                lastLoadFailed = false;
                // One shared lock guards the round counters against refresh() on other
                // threads.
                try {
                    mLock.lock();
                    // Closes the round when this is the last expected result. With pendingCount 2,
                    // the first result makes finishedCount 1 and the round stays open; the second
                    // makes it 2 and resets refreshing, pendingCount and finishedCount so
                    // refresh() can start again.
                    if (finishedCount.incrementAndGet() == pendingCount) {
                        refreshing = false;
                        pendingCount = 0;
                        finishedCount.set(0);
                    }
                } finally {
                    mLock.unlock();
                }
            }
        }

        @Override
        public void onFail(int status, String msg) {
            Logger.error(TAG, "onFail status:" + status + ", msg: " + msg);
            // Marks the failure even if other loads in the same round succeed; a later success
            // clears it again.
            lastLoadFailed = true;
            try {
                mLock.lock();
                if (finishedCount.incrementAndGet() == pendingCount) {
                    refreshing = false;
                    pendingCount = 0;
                    finishedCount.set(0);
                }
            } finally {
                mLock.unlock();
            }
        }
    };
    BannerCache cache = null;
    /**
     * Round-robin cursor into the placement's ad unit ID list; it keeps growing across rounds and
     * is reduced modulo the list size at each use.
     */
    int sourceIndex = 0;
    /**
     * Number of loads requested in the current round; this being zero while finishedCount is also
     * zero means no round is open.
     */
    int pendingCount = 0;
    /**
     * Results received so far in the current round, updated from the listener callbacks.
     */
    AtomicInteger finishedCount = new AtomicInteger(0);
    private final Lock mLock = new ReentrantLock();
    /**
     * Target number of valid banners to keep; zero makes refresh() return at once.
     */
    private int cacheSize;
    long mStartTime;

    public AdmobBannerLoader(Context context, int sid, long timeout, int cacheSize) {
        super(context, sid, timeout);
        this.cacheSize = cacheSize;
        cache = new BannerCache();
    }

    @Override
    public int getCacheSize() {
        return this.cacheSize;
    }

    @Override
    public void setCacheSize(int size) {
        this.cacheSize = size;
    }

    @Override
    public void refresh() {
        if (this.cacheSize == 0) {
            Logger.debug(TAG, "refresh: cacheSize is zero");
            return;
        }

        // refreshing is checked without the lock as a quick exit; the counters are rechecked under
        // the lock below.
        if (refreshing || !NetworkUtils.isNetworkAvailable(mContext)) {
            Logger.debug(TAG, "doRefresh: if (isRefreshing || !Utils.checkNetWork(mContext))");
            return;
        }

        try {
            mLock.lock();
            // Starts a new round only when the previous one has fully finished, so overlapping
            // calls never add loads on top of an open round.
            if (pendingCount == 0 && finishedCount.intValue() == 0) {
                int currSize = this.cache.countValid();
                // countValid() also drops expired banners, so the shortfall counts only usable
                // ones. For example, cacheSize 3 with one valid banner gives req 2 and two loads,
                // while a full pool gives 0 and nothing is posted.
                int req = cacheSize - currSize;

                if (req > 0) {
                    pendingCount = req;
                    // The loads themselves are started through the main-thread handler, not on the
                    // calling thread.
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1001;
                    mHandler.sendMessage(msg);
                }
            }
        } finally {
            mLock.unlock();
        }
    }

    @Override
    public Object poll() {
        return pollAd();
    }

    /**
     * Returns the newest banner that has not expired, or null when none is left; expired banners
     * taken on the way are discarded.
     */
    public NativeAd2 pollAd() {
        AdmobBannerWrapper wrapper = null;
        do {
            wrapper = cache.take();
        } while (wrapper != null && !wrapper.isValid());

        Logger.debug(TAG, "上报获取AdmobBanner广告数据结果 SID = " + placementId);
        // The poll outcome is reported as OK or FAIL either way, before any refill.
        AdStatsReporter.reportPollResult(mContext, wrapper == null ? "FAIL" : "OK", placementId);
        // When configured, each poll tops the pool back up, subject to the same cache-size,
        // open-round and network checks as any refresh().
        if (AdConfigManager.getInstance(mContext).shouldRefreshAfterPoll()) {
            refresh();
        }
        return wrapper;
    }

    @Override
    public int getAvailableCount() {
        return cache.countValid();
    }

    @Override
    public void clearCache() {
        cache.destroy();
    }

    /**
     * Starts one AdView load for the given ad unit and wires its listener to the shared callback,
     * the timeout timer and channelCallback; it is called from the handler, so it runs on the main
     * thread.
     */
    final void loadBanner(String adUnitId) {
        callback.onStart();

        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            // Counts as a finished load for the round even though nothing was requested from the
            // network.
            callback.onFail(1000, AdError.NETWORK_ERROR.getErrorMessage());
            Logger.debug(TAG, "doRefresh: if (!Utils.checkNetWork(mContext))");
            return;
        }

        Logger.debug(TAG, "Sid: " + placementId + ",adUnitId_amb:" + adUnitId);

        final AdView view = new AdView(mContext);
        view.setAdUnitId(adUnitId);
        view.setAdSize(AdSize.MEDIUM_RECTANGLE);
        view.setAdListener(new AdListener() {
            private AdmobBannerWrapper bannerWrapper = null;

            @Override
            public void onAdLoaded() {
                Logger.debug(TAG, "admobb onAdloaded");
                if (view == null) {
                    Logger.debug(TAG, "拉取AdmobBanner广告数据失败, AdmobbView is NULL!, mSID = " + placementId);
                    AdStatsReporter.reportLoadResult(mContext, placementId, 2001, SystemClock.elapsedRealtime()-mStartTime);
                    callback.onFail(3001, AdError.UNKNOW_ERROR.getErrorMessage());
                } else if (view.getParent() == null) {
                    bannerWrapper = new AdmobBannerWrapper(mContext, placementId, view);
                    bannerWrapper.setListener(adListener);
                    callback.onSuccess(200, bannerWrapper);
                    Logger.debug(TAG, "拉取AdmobBanner广告数据成功!, mSID = " + placementId);
                    AdStatsReporter.reportLoadResult(mContext, placementId, 200, SystemClock.elapsedRealtime()-mStartTime);
                    // A successful load cancels the pending timeout message, so loadAdTimeout is
                    // not reported for it.
                    mHandler.removeMessages(3);
                    Logger.debug(TAG, "mChannelCallBack: " + String.valueOf(channelCallback));
                    if (channelCallback != null) {
                        channelCallback.loadAdSuccess("admobb", notifyOnError);
                        Logger.debug(TAG, "mChannelCallBack: loadAdSuccess ...");
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.debug(TAG, "admobb onAdFailedToLoad , errorCode:" + String.valueOf(errorCode));
                Logger.debug(TAG, "拉取AdmobBanner广告数据失败!, mSID = " + placementId);
                // The AdMob error code itself is reported as the load status, and the round sees
                // this load as failed.
                AdStatsReporter.reportLoadResult(mContext, placementId, errorCode, SystemClock.elapsedRealtime()-mStartTime);
                callback.onFail(1001, String.valueOf(errorCode));
                Logger.debug(TAG, "mChannelCallBack: " + String.valueOf(channelCallback));
                if (channelCallback != null) {
                    channelCallback.loadAdError("admobb", notifyOnError);
                    Logger.debug(TAG, "mChannelCallBack: loadAdError ...");
                }
            }

            @Override
            public void onAdOpened() {
                Logger.debug(TAG, "admobb onAdOpened");
                // Opening the ad is treated as the click; bannerWrapper is set only once this view
                // has loaded.
                if (bannerWrapper != null) {
                    bannerWrapper.onClicked();
                }
            }

            @Override
            public void onAdClosed() {
                Logger.debug(TAG, "admobb onAdClosed");
            }

            @Override
            public void onAdLeftApplication() {
                Logger.debug(TAG, "onAdLeftApplication");
            }
        });

        // AdView loadAd 启动超时计时器
        Message msg = mHandler.obtainMessage();
        // Timeout message: if it fires before onAdLoaded removes it, the handler only tells
        // channelCallback; the round counters are not touched.
        msg.what = 3;
        mHandler.sendMessageDelayed(msg, this.timeoutMillis);

        view.loadAd(new AdRequest.Builder().build());
        // Load latency in the reports is measured from this moment on the elapsed-realtime clock.
        mStartTime = SystemClock.elapsedRealtime();
        callback.onStart();
    }

    //处理handler消息
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main looper, so the 1001 loop and every AdView it creates stay on the
            // main thread.
            switch (msg.what) {
                case 3:
                    Logger.debug(TAG, "mChannelCallBack: " + String.valueOf(channelCallback));
                    if (channelCallback != null) {
                        channelCallback.loadAdTimeout("admobb", notifyOnError);
                        Logger.debug(TAG, "mChannelCallBack: loadAdTimeout ...");
                    }
                    break;
                case 1001:
                    // Set here rather than in refresh(), so the flag marks that loads are being
                    // started for the round pendingCount describes.
                    refreshing = true;
                    for (int i = 0; i < pendingCount; ++i) {
                        List<String> adUnitIdToQueryList = AdDataSourceStore.getInstance(mContext).getAdUnitIds(placementId);
                        // With no ad unit configured, the whole round is abandoned: the counters
                        // are reset so refresh() can try again, and channelCallback is told of an
                        // error.
                        if (adUnitIdToQueryList == null || adUnitIdToQueryList.size() == 0) {
                            pendingCount = 0;
                            refreshing = false;
                            lastLoadFailed = true;
                            finishedCount.set(0);
                            Logger.debug(TAG, "mChannelCallBack: " + String.valueOf(channelCallback));
                            if (channelCallback != null) {
                                channelCallback.loadAdError("admobb", notifyOnError);
                                Logger.debug(TAG, "mChannelCallBack: loadAdError ...");
                            }
                            return;
                        }
                        Logger.debug(TAG, "开始拉取AdmobBanner 广告数据 SID = " + placementId);
                        // Picks IDs in turn. With IDs [a, b] and sourceIndex 0, a round of three
                        // loads uses a, b, a and leaves sourceIndex at 3, so the next round starts
                        // with b.
                        String dataSource = adUnitIdToQueryList.get(sourceIndex++ % adUnitIdToQueryList.size());
                        Logger.debug(TAG, "AdmobBanner DataSource  admobId = " + dataSource);
                        loadBanner(dataSource);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
