/*
 * Wraps one loaded Google Mobile Ads InterstitialAd as a NativeAd2 so it can sit in AdCacheQueue.
 * Validity depends only on the creation time captured at construction. Registering a view does not
 * bind anything to it; it shows the interstitial if that has finished loading. The text and image
 * getters and getCardView return null. The interstitial's listener calls the package-private
 * onClicked, onAdDisplayed and onAdDismissed; each forwards to the optional click listener and
 * then reports the event for the slot.
 */
package com.duapps.ad.cache;

import android.content.Context;
import android.view.View;

import com.duapps.ad.AdClickListener;
import com.duapps.ad.entity.cache.NativeAd2;
import com.duapps.ad.stats.AdStatsReporter2;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

public class AdmobInterstitialAd implements NativeAd2 {

    private InterstitialAd interstitialAd;
    private AdClickListener listener;
    /**
     * Set when onAdLoaded builds the wrapper, so the validity window starts at load time, not when
     * the ad is queued or shown.
     */
    private long createdAt = System.currentTimeMillis();
    private Context mContext;
    private int slotId;

    public AdmobInterstitialAd(Context context, int slotId, InterstitialAd ad) {
        mContext = context;
        interstitialAd = ad;
        this.slotId = slotId;
    }

    // An ad stays valid for 30 minutes after it was created.
    public boolean isValid() {
        // 1800000 ms is 30 × 60 × 1000. For example, an ad created at t=0 is still valid at
        // t=1800000 and is invalid at t=1800001.
        return System.currentTimeMillis() - createdAt <= 1800000L;
    }

    @Override
    public void registerViewForInteraction(View view) {
        registerViewForInteraction(view, null);
    }

    @Override
    public void registerViewForInteraction(View view, List<View> clickableChilds) {
        // Needs a non-null ad that has finished loading. After destroy() the reference is null, so
        // this does nothing. The view and the child list are ignored.
        if (null != interstitialAd && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void unregisterView() {
    }

    @Override
    public int getLoadState() {
        return -1;
    }

    @Override
    public void destroy() {
        // Only drops the reference; getRawAd returns null afterwards and
        // registerViewForInteraction no longer shows anything.
        interstitialAd = null;
    }

    @Override
    public View getCardView() {
        return null;
    }

    @Override
    public int getAdChannelType() {
        return 14;
    }

    @Override
    public String getAdSource() {
        return "admobis";
    }

    @Override
    public float getRating() {
        return (float) 4.5;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public String getImageUrl() {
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
    public String getBrand() {
        return null;
    }

    @Override
    public String getAdTitle() {
        return null;
    }

    @Override
    public String getNetworkName() {
        return "admobis";
    }

    @Override
    public Object getRawAd() {
        return interstitialAd;
    }

    public void setListener(AdClickListener l) {
        listener = l;
    }

    /**
     * Invoked when the user clicked to show the full screen ads.
     */
    void onClicked() {
        if (null != listener) {
            listener.onAdClick();
        }
        // The show, click and close reports are sent whether or not a listener is set.
        AdStatsReporter2.reportClick(mContext, slotId);
    }

    /**
     * Invoked when the full screen ads has been displayed.
     */
    void onAdDisplayed() {
        if (null != listener) {
            listener.onAdDisplayed();
        }
        AdStatsReporter2.reportShow(mContext, slotId);
    }

    /**
     * Invoked when the full screen ads has been completely closed.
     */
    void onAdDismissed() {
        if (null != listener) {
            listener.onAdDismissed();
        }
        AdStatsReporter2.reportClose(mContext, slotId);
    }


}
