/*
 * Caches AdData for a placement, up to adCount entries. When the network is available, refresh
 * posts a timeout message to a main-looper handler and then asks AdFetcher for the shortfall, with
 * NativeLoadListener as the callback. pollValid takes the first valid entry from the front of the
 * list, wraps it in a NativeAdImpl and may start a new refresh. getAvailableCount prunes expired
 * entries and entries whose package is already installed, so its count covers only the remaining
 * ads.
 */
package com.duapps.ad.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.duapps.ad.base.AdFetcher;
import com.duapps.ad.base.AdLoadCallback;
import com.duapps.ad.base.NetworkUtils;
import com.duapps.ad.base.Logger;
import com.duapps.ad.base.AdConfigManager;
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

public class NativeCache extends AdCache {
    static final String TAG = NativeCache.class.getSimpleName();
    private int adCount;
    /**
     * The list is a synchronized wrapper, but iteration and multi-step work still lock it
     * explicitly, as synchronizedList requires.
     */
    final List<AdData> cachedAds = Collections.synchronizedList(new LinkedList());
    /**
     * Passed to AdFetcher on every refresh.
     */
    AdLoadCallback<AdModel> loadListener = new NativeLoadListener(this);
    Handler mHandler;

    public NativeCache(Context context, int adPlacement, long timeout, int maxCount) {
        super(context, adPlacement, timeout);
        this.adCount = maxCount;
        this.mHandler = new NativeTimeoutHandler(this, Looper.getMainLooper());
    }

    public NativeAd2 pollValid() {
        AdData result = null;
        synchronized (this.cachedAds) {
            // Null and invalid entries are dropped while searching. Unlike getAvailableCount, this
            // loop does not check installed packages.
            while (this.cachedAds.size() > 0) {
                AdData item = this.cachedAds.remove(0);
                if (item != null && item.isValid()) {
                    result = item;
                    break;
                }
            }
        }
        Logger.d(TAG, " poll title-> " + (result != null ? result.name : "null"));
        // The taken entry is already removed at this point, so a refresh counts it as consumed
        // when computing the shortfall.
        if (AdConfigManager.getInstance(this.mContext).shouldRefreshOnPoll()) {
            refresh();
        }
        AdStatsReporter.reportNativePoll(this.mContext, result == null ? "FAIL" : "OK", this.placementId);
        if (result == null) {
            return null;
        }
        // A new wrapper on each poll, using the cache's adListener as its click listener.
        return new NativeAdImpl(this.mContext, result, this.adListener);
    }

    @Override
    public Object poll() {
        return pollValid();
    }

    @Override
    public void refresh() {
        if (NetworkUtils.isNetworkAvailable(this.mContext)) {
            // Requests only the shortfall: with adCount 5 and 3 valid ads, count is 2. Zero or
            // less means the cache is full.
            int count = this.adCount - getAvailableCount();
            if (count <= 0) {
                Logger.d(TAG, " no need refresh");
            } else if (this.refreshing) {
                Logger.d(TAG, "ad is refreshing!");
            } else {
                // timeout message for this request
                Message msg = this.mHandler.obtainMessage();
                msg.what = 3;
                this.mHandler.sendMessageDelayed(msg, this.timeoutMillis);
                AdFetcher.getInstance(this.mContext).fetchAds(Integer.valueOf(this.placementId), 1, this.loadListener, count);
            }
        } else {
            Logger.d(TAG, "no net");
        }
    }

    @Override
    public int getCacheSize() {
        return this.adCount;
    }

    @Override
    public void setCacheSize(int cacheSize) {
        // Negative sizes are ignored. A size of 0 means refresh never finds a shortfall, and any
        // accepted size also reloads this placement's timeout from config.
        if (cacheSize >= 0) {
            this.adCount = cacheSize;
            this.timeoutMillis = AdConfigManager.getInstance(this.mContext).getTimeoutMillis(this.placementId);
        }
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
            Iterator<AdData> it = this.cachedAds.iterator();
            counter = 0;
            while (it.hasNext()) {
                AdData adItem = it.next();
                if (adItem == null || !adItem.isValid()) {
                    it.remove();
                } else if (NetworkUtils.isAppInstalled(this.mContext, adItem.packageName)) {
                    it.remove();
                } else {
                    counter++;
                }
            }
        }
        return counter;
    }

    /**
     * Returns a new list of the entries whose package is not installed, in input order, and leaves
     * the input unchanged. An empty input gives an empty list.
     */
    final List<AdData> filterNotInstalled(List<AdData> adList) {
        List<AdData> result = new ArrayList();
        for (AdData item : adList) {
            if (!NetworkUtils.isAppInstalled(this.mContext, item.packageName)) {
                result.add(item);
            }
        }
        return result;
    }
}
