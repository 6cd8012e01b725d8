/*
 * Keeps a pool of up to cacheSize preloaded MoPub banner views for one placement and hands them
 * out as NativeAd2 objects. refresh counts the valid cached banners, stores the shortfall in
 * pendingCount and posts message 1001 to a main-looper handler. That handler calls loadBanner once
 * per missing slot, choosing ad unit ids round-robin. Load results go through the shared callback,
 * which pushes successes into the BannerCache and counts completions. When completedCount reaches
 * pendingCount the batch resets and refreshing clears, so the next refresh may run. pollValidAd
 * discards expired or already-attached banners before returning one, and may trigger a refresh.
 */
package com.duapps.ad.mopub2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.duapps.ad.AdError;
import com.duapps.ad.base.AdConfigManager;
import com.duapps.ad.base.AdDataSourceStore;
import com.duapps.ad.base.AdLoadCallback;
import com.duapps.ad.base.Logger;
import com.duapps.ad.base.Utils;
import com.duapps.ad.entity.cache.AdCache;
import com.duapps.ad.entity.cache.NativeAd2;
import com.duapps.ad.stats.AdStatsReporter;
import com.duapps.ad.mainthread.MainThread;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MopubBannerCache extends AdCache {

    static final String TAG = MopubBannerCache.class.getSimpleName();
    BannerCache bannerCache = null;
    /**
     * Round-robin cursor into the ad unit id list; it keeps growing across batches and is reduced
     * modulo the list size when used.
     */
    int nextIndex = 0;
    /**
     * Number of loads in the current batch; pendingCount and completedCount both zero means no
     * batch is open.
     */
    int pendingCount = 0;
    AtomicInteger completedCount = new AtomicInteger(0);
    /**
     * Guards the check-and-reset of pendingCount and completedCount between refresh and the load
     * callbacks, which run at different times.
     */
    private final Lock batchLock = new ReentrantLock();
    long mStartTime;
    AdLoadCallback<MopubBannerWrapper> callback = new AdLoadCallback<MopubBannerWrapper>() {

        @Override
        public void onStart() {
            Logger.debug(TAG, "onStart");
        }

        @Override
        public void onSuccess(int status, MopubBannerWrapper wrapper) {
            handleSuccess(status, wrapper);
        }


        @Override
        public void onFail(int status, String message) {
            Logger.error(TAG, "onFail status:" + status + ", msg: " + message);
            lastLoadFailed = true;
            try {
                batchLock.lock();
                // Failures count toward the batch too: with pendingCount 3, the third completion
                // of any kind brings the count to 3 and closes the batch.
                if (completedCount.incrementAndGet() == pendingCount) {
                    refreshing = false;
                    pendingCount = 0;
                    completedCount.set(0);
                }

            } finally {
                batchLock.unlock();
            }
        }

        public void handleSuccess(int status, MopubBannerWrapper wrapper) {
            if (wrapper == null) {
                Logger.debug(TAG, "onSuccess status: " + status + ", MopubBannerWrapper is null!");
                return;
            }
            Logger.debug(TAG, "onSuccess status: " + status + ", MopubBannerWrapper: " + wrapper);
            // Successful wrappers go to the head of the cache, and lastLoadFailed is cleared so it
            // reflects the latest outcome.
            bannerCache.pushIfAbsent(wrapper);
            lastLoadFailed = false;
            try {
                batchLock.lock();
                if (completedCount.incrementAndGet() == pendingCount) {
                    refreshing = false;
                    pendingCount = 0;
                    completedCount.set(0);
                }
            } finally {
                batchLock.unlock();
            }

        }
    };
    /**
     * Message 3 is a per-load timeout, 4 is a delayed sweep of expired banners, and 1001 starts a
     * refresh batch; handling them on the main looper makes loadBanner and its MoPubView creation
     * run on the main thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int msgID = msg.what;
            switch (msgID) {
                // Armed by loadBanner after timeoutMillis and removed when a banner loads, so it
                // reports a timeout only if no removal happened first.
                case 3:
                    Logger.debug(TAG, "mChannelCallBack: " + String.valueOf(channelCallback));
                    if (channelCallback != null) {
                        channelCallback.loadAdTimeout("mopubb", notifyOnError);
                        Logger.debug(TAG, "mChannelCallBack: loadAdTimeout ...");
                    }
                    break;
                case 4:
                    // Called for its side effect of evicting and destroying expired banners.
                    bannerCache.countValid();
                    break;
                case 1001: {
                    refreshing = true;
                    // pendingCount holds the shortfall set by refresh; for example, cacheSize 3
                    // with 1 valid banner gives 2 iterations.
                    for (int i = 0; i < pendingCount; i++) {
                        List<String> mopubIds = AdDataSourceStore.getInstance(mContext).getMopubBannerIds(placementId);
                        // With no ad unit ids the whole batch is abandoned: the counters reset and
                        // refreshing clears so a later refresh can retry, and the channel callback
                        // receives an error.
                        if (mopubIds == null || mopubIds.size() == 0) {
                            pendingCount = 0;
                            refreshing = false;
                            Logger.debug(TAG, "MoPubBanner  mopubId is NULL.");
                            if (channelCallback != null) {
                                channelCallback.loadAdError("mopubb", notifyOnError);
                            }
                            lastLoadFailed = true;
                            completedCount.set(0);
                            return;
                        }
                        Logger.debug(TAG, "开始拉取MoPubBanner 广告数据 SID = " + placementId);
                        String mopubId = mopubIds
                                .get(nextIndex++ % mopubIds.size());
                        Logger.debug(TAG, "MoPubBanner DataSource  mopubId = " + mopubId);
                        loadBanner(mopubId);
                    }
                }
                break;
            }
        }
    };

    @Override
    public Object poll() {
        return pollValidAd();
    }

    @Override
    public void setCacheSize(int newSize) {
        this.cacheSize = newSize;
    }

    private int cacheSize;

    /**
     * cacheSize为缓存的有效广告数量. timeout是每条广告拉取的超时时间(ms).
     */
    public MopubBannerCache(Context context, int sid, long timeout, int cacheSize) {
        super(context, sid, timeout);
        this.cacheSize = cacheSize;
        bannerCache = new BannerCache();
    }


    @Override
    public int getCacheSize() {
        return cacheSize;
    }

    @Override
    public void refresh() {
        // A cacheSize of zero turns loading off entirely.
        if (cacheSize == 0) {
            Logger.debug(TAG, "refresh: cacheSize is zero");
            return;
        }
        if (refreshing || !Utils.checkNetWork(mContext)) {
            Logger.debug(TAG, "doRefresh: if (isRefreshing || !Utils.checkNetWork(mContext))");
            return;
        }
        try {
            batchLock.lock();
            // A batch is still open, so this call adds nothing; the check sits under batchLock so
            // it cannot interleave with a callback resetting the counters.
            if (pendingCount != 0 || completedCount.intValue() != 0) {
                return;
            }
            int countValid = bannerCache.countValid();
            // Example: cacheSize 3 and 1 valid banner give delta 2; when the valid count meets or
            // exceeds cacheSize, nothing is loaded.
            int delta = cacheSize - countValid;
            if (delta > 0) {
                pendingCount = delta;
                Message msg = mHandler.obtainMessage();
                msg.what = 1001;
                mHandler.sendMessage(msg);
            }
        } finally {
            batchLock.unlock();
        }

    }

    /**
     * Pops wrappers newest-first and discards expired ones and ones whose view already has a
     * parent, destroying their views on the main thread. The result is either an unexpired,
     * unattached banner or null once the cache runs dry, and the outcome is reported in both
     * cases.
     */
    public NativeAd2 pollValidAd() {
        MopubBannerWrapper wrapper;
        while ((wrapper = bannerCache.pollFirst()) != null) {
            if (!wrapper.isValid()) {
                final MoPubView view = (MoPubView) wrapper.getRawAd();
                if (view != null) {
                    destroyViewAsync(view);
                }
                continue;
            }
            final MoPubView view = (MoPubView) wrapper.getRawAd();
            // A view with a parent already sits in a view hierarchy, and handing it out again
            // would put one view in two places.
            if (view.getParent() == null) {
                break;
            } else {
                destroyViewAsync(view);
            }
        }
        Logger.debug(TAG, "上报获取MopubBanner广告数据结果 SID = " + placementId);
        AdStatsReporter.reportPollResult(mContext, wrapper == null ? "FAIL" : "OK", placementId);
        AdConfigManager acm = AdConfigManager.getInstance(mContext);
        // Refreshing here refills the slot just consumed, still subject to refresh's own guards.
        if (acm.isRefreshOnPollEnabled()) {
            refresh();
        }
        return wrapper;
    }

    /**
     * 在主线程销毁view
     */
    private void destroyViewAsync(final MoPubView view) {
        // Destruction is posted rather than run directly because callers such as pollValidAd may
        // run off the main thread.
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                view.destroy();
            }
        });
    }

    @Override
    public int getAvailableCount() {

        // Counting also evicts and destroys expired banners, so this call changes the cache.
        return bannerCache.countValid();
    }

    @Override
    public void clearCache() {
        bannerCache.destroy();
    }

    /**
     * Starts one banner load for the given ad unit id; its results go through callback so that
     * completedCount can close the batch.
     */
    final void loadBanner(final String mopubId) {
        callback.onStart();
        if (!Utils.checkNetWork(mContext)) {
            // With no network the load fails at once with status 1000, which still counts as a
            // completed load in the batch.
            callback.onFail(1000,
                    AdError.NETWORK_ERROR.getErrorMessage());
            Logger.debug(TAG, "doRefresh: if (!Utils.checkNetWork(mContext))");
            return;
        }
        final MoPubView mopubView = new MoPubView(mContext);
        // Autorefresh is off so the view keeps the single ad it loaded while it waits in the
        // cache.
        mopubView.setAutorefreshEnabled(false);
        mopubView.setBannerAdListener(new MoPubView.BannerAdListener() {
            private MopubBannerWrapper wrapper = null;

            @Override
            public void onBannerLoaded(MoPubView view) {
                if (view == null) {
                    Logger.debug(TAG, "拉取MopubBanner广告数据失败, MopubView is NULL!, mSID = " + placementId);
                    AdStatsReporter.reportLoadResult(mContext, placementId, 2001, SystemClock.elapsedRealtime() - mStartTime);
                    callback.onFail(3001, AdError.UNKNOW_ERROR.getErrorMessage());
                    return;
                }

                // Only an unattached view is wrapped and cached; the wrapper is kept in the
                // listener so that later clicks reach it.
                if (view.getParent() == null) {
                    wrapper = new MopubBannerWrapper(mContext, placementId, view);
                    wrapper.setListener(adListener);
                    callback.onSuccess(200, wrapper);
                    Logger.debug(TAG, "拉取MopubBanner广告数据成功!, mSID = " + placementId);
                    AdStatsReporter.reportLoadResult(mContext, placementId, 200, SystemClock.elapsedRealtime() - mStartTime);
                    // A banner has arrived, so the pending timeout messages are dropped.
                    mHandler.removeMessages(3);
                    Logger.debug(TAG, "mChannelCallBack: " + String.valueOf(channelCallback));
                    if (channelCallback != null) {
                        channelCallback.loadAdSuccess("mopubb", notifyOnError);
                        Logger.debug(TAG, "mChannelCallBack: loadAdSuccess ...");
                    }
                    Message msg = mHandler.obtainMessage();
                    msg.what = 4;
                    // Schedules a sweep five minutes later so expired banners are evicted even
                    // when nothing polls.
                    mHandler.sendMessageDelayed(msg, 300000);//5min
                }
            }

            @Override
            public void onBannerFailed(MoPubView view, MoPubErrorCode errorCode) {
                Logger.debug(TAG, "拉取MopubBanner广告数据失败!, mSID = " + placementId);
                AdStatsReporter.reportLoadResult(mContext, placementId,
                        errorCode == null ? 2001 : errorCode.toString().hashCode(), SystemClock.elapsedRealtime() - mStartTime);
                callback.onFail(1001,
                        errorCode == null ? AdError.UNKNOW_ERROR.getErrorMessage() : errorCode.toString());
                // The failed view is never cached, so it is destroyed on the main thread.
                destroyViewAsync(mopubView);
                Logger.debug(TAG, "mChannelCallBack: " + String.valueOf(channelCallback));
                if (channelCallback != null) {
                    channelCallback.loadAdError("mopubb", notifyOnError);
                    Logger.debug(TAG, "mChannelCallBack: loadAdError ...");
                }
            }

            @Override
            public void onBannerClicked(MoPubView view) {
                Logger.debug(TAG,
                        "##### onBannerClicked: MopubBannerCacheManager onBannerClicked()");
                // wrapper stays null until an unattached banner has loaded, so clicks before that
                // are not forwarded.
                if (wrapper != null) {
                    wrapper.onClicked();
                }
            }

            @Override
            public void onBannerExpanded(MoPubView view) {
                Logger.debug(TAG,
                        "##### onBannerExpanded: MopubBannerCacheManager onBannerExpanded()");
            }

            @Override
            public void onBannerCollapsed(MoPubView view) {
                Logger.debug(TAG,
                        "##### onBannerExpanded: MopubBannerCacheManager onBannerCollapsed()");
            }
        });
        Message msg = mHandler.obtainMessage();
        msg.what = 3;
        // The timeout is armed before loadAd, so message 3 fires if no success removes it within
        // timeoutMillis.
        mHandler.sendMessageDelayed(msg, timeoutMillis);
        mopubView.setAdUnitId(mopubId);
        mopubView.loadAd();
        mStartTime = SystemClock.elapsedRealtime();

        callback.onStart();

    }

}
