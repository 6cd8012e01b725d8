/*
 * Wraps one loaded AdView as a NativeAd2 so the loader's pool can hold it and hand it out. The
 * creation time starts a two-hour validity window, which the pool and poll use to drop stale
 * banners. Show and click events are sent to AdStatsReporter2, and clicks also reach an optional
 * AdClickListener. The text and image getters return nothing; callers get the banner itself
 * through getRawAd().
 */
package com.duapps.ad.admob3;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;

import com.duapps.ad.AdClickListener;
import com.duapps.ad.entity.cache.NativeAd2;
import com.duapps.ad.stats.AdStatsReporter2;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class AdmobBannerWrapper implements NativeAd2 {
    private long createdTime = System.currentTimeMillis();
    private Context mContext;
    private AdView adView;
    private int sid;
    private AdClickListener listener;

    public AdmobBannerWrapper(Context context, int sid, AdView view) {
        this.mContext = context;
        this.adView = view;
        this.sid = sid;
    }

    public boolean isValid() {
        // Valid up to and including exactly two hours after construction: a wrapper built at time
        // t ms is still valid at t + 7,200,000 and expired one millisecond later.
        return System.currentTimeMillis() - createdTime <= DateUtils.HOUR_IN_MILLIS * 2;
    }

    @Override
    public void registerViewForInteraction(View view) {
        this.registerViewForInteraction(view, null);
    }

    @Override
    public void registerViewForInteraction(View view, List<View> clickableViews) {
        // Only reports the impression; the passed views are not used, and no click handling is
        // attached to them.
        AdStatsReporter2.reportShow(mContext, sid, "admobb", -1996L);
    }

    @Override
    public void unregisterView() {
        // do nothing
    }

    @Override
    public String getNetworkName() {
        return "admobb";
    }

    @Override
    public int getAdChannelType() {
        return 11;
    }

    @Override
    public String getBrand() {
        return null;
    }

    @Override
    public int getLoadState() {
        return -1;
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public String getAdCallToAction() {
        return null;
    }

    @Override
    public String getAdBody() {
        return null;
    }

    @Override
    public String getAdTitle() {
        return null;
    }

    @Override
    public float getRating() {
        return 4.5f;
    }

    @Override
    public String getAdSource() {
        return "admobb";
    }

    @Override
    public Object getRawAd() {
        // The AdView to place in the caller's layout; null after destroy().
        return this.adView;
    }

    @Override
    public View getCardView() {
        return null;
    }

    @Override
    public void destroy() {
        if (adView != null) {
            adView.destroy();
            // Cleared so that a second destroy() does nothing and getRawAd() returns null.
            adView = null;
        }
    }

    public void setListener(AdClickListener listener) {
        this.listener = listener;
    }

    /**
     * Called from the loader's onAdOpened; the listener is optional, but the click is reported
     * either way.
     */
    public void onClicked() {
        if (listener != null) {
            listener.onAdClick();
        }
        AdStatsReporter2.reportClick(mContext, sid, -1996L);
    }
}
