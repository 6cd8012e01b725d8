/*
 * Keeps a thread-synchronized queue of AdData for one placement and refills it from
 * AdRequestHelper when fewer showable ads remain than cacheSize. refresh checks the network and
 * the shortfall, skips while a load is running, posts a timeout message to a main-thread handler
 * and then requests the missing count. The load callback sets the shared refreshing flags, and
 * handleLoadResult filters the results, appends them, cancels the timeout and notifies
 * channelCallback. pollAd takes the first valid ad from the front, may trigger a refresh, reports
 * the outcome and wraps the ad in a NativeAdImpl bound to this cache's click listener.
 */
package com.duapps.ad.nativead2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.duapps.ad.base.AdRequestHelper;
import com.duapps.ad.base.AdConfigManager;
import com.duapps.ad.base.AdLoadCallback;
import com.duapps.ad.base.NetworkUtils;
import com.duapps.ad.base.Logger;
import com.duapps.ad.base.AdDataFilter;
import com.duapps.ad.entity.AdData;
import com.duapps.ad.entity.AdModel;
import com.duapps.ad.entity.cache.AdCache;
import com.duapps.ad.entity.cache.NativeAd2;
import com.duapps.ad.stats.AdStatsReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TaboolaCacheManager extends AdCache{
    static final String TAG = TaboolaCacheManager.class.getSimpleName();
    private int cacheSize;
    /**
     * Polled from the front; each single call is synchronized, but loops over the list lock on it
     * explicitly so they are not interleaved with other threads.
     */
    final List<AdData> cachedAds = Collections.synchronizedList(new LinkedList<AdData>());

    @Override
    public Object poll() {
        return pollAd();
    }

    public TaboolaCacheManager(Context context, int placementId, long timeoutMs, int cacheSize) {
        super(context, placementId, timeoutMs);
        this.cacheSize = cacheSize;
    }
    public NativeAd2 pollAd(){
        // loop to get cache ad
        AdData nativeAd = null;
        // Entries are removed from the head until a valid one is found; null or invalid ones are
        // thrown away. If the list runs out, nativeAd ends as null.
        synchronized(cachedAds) {
            while (cachedAds.size() > 0) {
                nativeAd = cachedAds.remove(0);
                if (nativeAd != null && nativeAd.isValid()) {
                    break;
                }
                nativeAd = null;
            }
        }
        Logger.d(TAG, "TaboolaCacheManager poll title-> " + (nativeAd != null ? nativeAd.name : "null"));
        // Runs after the removal, so the ad just taken already counts toward the shortfall.
        if (AdConfigManager.getInstance(mContext).isRefreshOnPollEnabled()) {
            refresh();
        }

        // Every poll is reported, with FAIL when no valid ad was found.
        AdStatsReporter.reportPollResult(mContext, nativeAd == null? "FAIL" : "OK", placementId);

        // return ad
        return nativeAd == null ? null : new NativeAdImpl(mContext, nativeAd, adListener);
    }


    @Override
    public void refresh() {
        // Returning here schedules no timeout and tells channelCallback nothing.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            Logger.d(TAG, "no net");
            return;
        }

        // Also prunes stale and installed-package ads from the cache as a side effect.
        int availableCount = getAvailableCount();
        // For example, cacheSize 3 with 1 available ad requests 2; a full or overfull cache gives
        // 0 or less and returns.
        int needCount = cacheSize - availableCount;
        if (needCount <= 0) {
            Logger.d(TAG, "TaboolaCacheManager no need refresh");
            return;
        }

        // refreshing is set by onStart and cleared on result or failure, so a second refresh while
        // one is running sends no duplicate request.
        if (refreshing) {
            Logger.d(TAG, "TaboolaCacheManager is refreshing!");
            return;
        }

        // The timeout is posted before the request starts; only handleLoadResult, when it actually
        // stores ads, removes it.
        Message msg = mHandler.obtainMessage();
        msg.what = 3;
        mHandler.sendMessageDelayed(msg, this.timeoutMillis);
        AdRequestHelper.getInstance(mContext).loadAds(Integer.valueOf(placementId).intValue(), 1, loadCallback,
                needCount);
    }

    @Override
    public int getAvailableCount() {
        int availableCount = 0;
        synchronized(cachedAds) {
            // Drops null or invalid ads and ads whose package is already installed while counting,
            // so only showable ads are counted and the list shrinks.
            for (Iterator<AdData> iterator = cachedAds.iterator(); iterator.hasNext(); ) {
                AdData ad = iterator.next();
                if (ad == null || !ad.isValid()) {
                    iterator.remove();
                    continue;
                }

                String forcePkg = ad.pkg;
                if (NetworkUtils.isAppInstalled(mContext, forcePkg)) {
                    iterator.remove();
                    continue;
                }
                availableCount++;
            }
        }
        return availableCount;
    }


    /**
     * Bridges the request lifecycle into this cache: onStart marks a refresh as running, onResult
     * hands off to handleLoadResult, and onFail clears refreshing and reports an error.
     */
    AdLoadCallback<AdModel> loadCallback = new AdLoadCallback<AdModel>() {
        @Override
        public void onResult(int errorCode, AdModel data) {
            handleLoadResult(errorCode, data);
        }

        @Override
        public void onStart() {
            Logger.i(TAG, "start load cache data--");
            refreshing = true;
            refreshStarted = true;
        }

        @Override
        public void onFail(int errorCode, String errorMsg) {
            Logger.i(TAG, "fail to get cache -" + errorMsg);
            // Flags inherited from AdCache; a failed load also ends the refreshing state so a
            // later refresh can try again.
            lastLoadFailed = true;
            refreshing = false;
            Logger.d(TAG, "mChannelCallBack: " + channelCallback);
            if (channelCallback != null) {
                channelCallback.loadAdError("taboola", notifyOnError);
                Logger.d(TAG, "mChannelCallBack: loadAdError ...");
            }
        }
    };


    public void handleLoadResult(final int code, final AdModel model) {
        // Cleared first on every result, so a later refresh is allowed whether or not this load
        // worked.
        refreshing = false;
        // Success needs both a model and code 200; any other code or a null model takes the error
        // branch.
        boolean loadSuccess = model != null && code == 200;
        if (loadSuccess) {
            // filter the loaded ads before caching them
            List<AdData> dataList = AdDataFilter.filter(mContext, filterExisting(model.list));
            synchronized(cachedAds) {
                // An empty list after filtering counts as an empty result: it is reported,
                // channelCallback gets an error, and the method returns early.
                if (dataList.size() > 0) {
                    cachedAds.addAll(dataList);
                    Logger.i(TAG, "store data into cache list -- list.size = " + cachedAds.size());
                } else {
                    AdStatsReporter.reportEmptyResult(mContext, placementId);
                    Logger.d(TAG, "mChannelCallBack: " + channelCallback);
                    if (channelCallback != null) {
                        channelCallback.loadAdError("taboola", notifyOnError);
                        Logger.d(TAG, "mChannelCallBack: loadAdError ...");
                    }
                    return;
                }
            }
            // Cancels the pending timeout only after ads were stored.
            mHandler.removeMessages(3);
            Logger.d(TAG, "mChannelCallBack: " + channelCallback);
            if (channelCallback != null) {
                channelCallback.loadAdSuccess("taboola", notifyOnError);
                Logger.d(TAG, "mChannelCallBack: loadAdSuccess ...");
            }
        } else {
            Logger.d(TAG, "mChannelCallBack: " + channelCallback);
            if (channelCallback != null) {
                channelCallback.loadAdError("taboola", notifyOnError);
                Logger.d(TAG, "mChannelCallBack: loadAdError ...");
            }
        }
    }

    /**
     * Keeps only the ads whose package is not installed.
     */
    final List<AdData> filterExisting(List<AdData> sourceList) {
        List<AdData> newList = new ArrayList<AdData>();
        for(AdData ad : sourceList) {
            // Keeps the ad only if its package is not installed on the device.
            if (!NetworkUtils.isAppInstalled(mContext, ad.pkg)) {
                newList.add(ad);
            }
        }
        return newList;
    }

    @Override
    public void clearCache() {
        synchronized(cachedAds) {
            cachedAds.clear();
        }
    }

    /**
     * Bound to the main looper, so the timeout callback always runs on the main thread; message 3
     * is the one refresh posts.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    Logger.d(TAG, "mChannelCallBack: " + channelCallback);
                    if(channelCallback != null) {
                        channelCallback.loadAdTimeout("taboola", notifyOnError);
                        Logger.d(TAG, "mChannelCallBack: loadAdTimeout ...");
                    }
                    break;
            }
        }
    };

    @Override
    public void setCacheSize(int cacheSize) {
        // Negative sizes are ignored; each accepted size also reloads the timeout for this
        // placement from AdConfigManager.
        if(cacheSize >= 0) {
            this.cacheSize = cacheSize;
            timeoutMillis = AdConfigManager.getInstance(mContext).getTimeout(placementId);
        }
    }

    @Override
    public int getCacheSize() {
        return cacheSize;
    }

}
