/*
 * Adapts one loaded Facebook interstitial ad to the NativeAd2 interface so the cache can hand it
 * out like other ads. It carries no text or image content, so most getters return null, and
 * registering a view just shows the interstitial. FbAdListener calls onClicked, onAdDisplayed and
 * onAdDismissed, which notify the attached AdClickListener and report the event with this
 * wrapper's slot id.
 */
package com.duapps.ad.interstitial;

import android.content.Context;
import android.view.View;

import com.duapps.ad.AdClickListener;
import com.duapps.ad.entity.cache.NativeAd2;
import com.duapps.ad.stats.AdStatsReporter2;
import com.facebook.ads.InterstitialAd;

import java.util.List;

public class FbInterstitialWrapper implements NativeAd2 {

    private InterstitialAd fbAd;
    /**
     * Wall-clock creation time, taken when FbAdListener builds the wrapper after a load; isValid
     * measures age from it.
     */
    private long createdTime = System.currentTimeMillis();

    private AdClickListener listener;
    private Context mContext;

    private int slotId;

    public FbInterstitialWrapper(Context context, int slotId, InterstitialAd fbAd) {
        this.mContext = context;
        this.fbAd = fbAd;
        this.slotId = slotId;
    }

    // A cached ad stays usable for 30 minutes.
    public boolean isValid() {
        // Example: created at time t, it is still valid at t+1800000 ms and expired one
        // millisecond later. Because this uses the wall clock, changing the device time shifts
        // validity.
        return (System.currentTimeMillis() - createdTime) <= 1800000L;
    }

    @Override
    public void registerViewForInteraction(View view) {
        registerViewForInteraction(view, null);
    }

    @Override
    public void registerViewForInteraction(View view, List<View> clickableViews) {
        // The view and clickable views are ignored; the ad is shown only once Facebook reports it
        // loaded.
        if ((fbAd != null) && (fbAd.isAdLoaded())) {
            fbAd.show();
        }
    }

    @Override
    public void unregisterView() {

    }

    @Override
    public void destroy() {
        if (fbAd != null) {
            // Releases the underlying Facebook ad; after this the wrapper cannot show anything.
            fbAd.destroy();
        }
    }

    @Override
    public int getAdChannelType() {
        return 17;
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

    /**
     * FbAdListener.onAdLoaded sets this right after building the wrapper.
     */
    public void setListener(AdClickListener listener) {
        this.listener = listener;
    }

    void onClicked() {
        if (listener != null) {
            listener.onAdClick();
        }
        // The click is reported even when no listener is set.
        AdStatsReporter2.reportClick(mContext, slotId);
    }

    void onAdDisplayed() {
        if (listener != null) {
            listener.onAdDisplayed();
        }
        AdStatsReporter2.reportDisplay(mContext, slotId);
    }

    void onAdDismissed() {
        if (listener != null) {
            listener.onAdDismissed();
        }
        AdStatsReporter2.reportDismiss(mContext, slotId);
    }

    @Override
    public String getNetworkName() {
        // The same tag FbAdListener and FbRefreshHandler pass to the channel callback.
        return "fbis";
    }

    @Override
    public int getLoadState() {
        return -1;
    }

    @Override
    public String getAdSource() {
        return "fbis";
    }

    @Override
    public Object getRawAd() {
        // Exposes the Facebook InterstitialAd so callers can drive it directly.
        return fbAd;
    }

    @Override
    public View getCardView() {
        return null;
    }

    @Override
    public String getBrand() {
        return null;
    }

}
