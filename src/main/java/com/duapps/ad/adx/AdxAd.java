/*
 * Wraps one AdX native ad as a NativeAd2 for the SDK, and also serves as the Google AdListener for
 * that ad's load. A loader creates it with a position and later passes the AdxNativeAd to
 * setNativeAd, which starts a one-hour validity window. Until then the content getters return null
 * or 0, and getLoadState returns -2. Google ad events arrive through the AdListener overrides and
 * are passed on to whichever AdEventListener was set. Registering a view only reports an
 * impression for the position.
 */
package com.duapps.ad.adx;

import android.content.Context;
import android.view.View;

import com.duapps.ad.AdClickListener;
import com.duapps.ad.entity.cache.NativeAd2;
import com.duapps.ad.stats.AdStatsReporter2;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.formats.NativeAd;

import java.util.List;

public class AdxAd extends AdListener implements NativeAd2{

    private Context mContext;
    private int adPosition;
    private AdxNativeAd nativeAd;
    private long loadTime;
    private AdClickListener clickListener;
    private AdEventListener adListener;

    public AdxAd(Context context, int position) {
        super();
        // Keeps the application context rather than the caller's context, so the ad is not tied to
        // that context's lifetime.
        mContext = context.getApplicationContext();
        adPosition = position;
    }

    public void setNativeAd(AdxNativeAd nativeAdAd) {
        nativeAd = nativeAdAd;
        // The load time starts the validity window checked by isValid.
        loadTime = System.currentTimeMillis();
    }

    /**
     * The ad is valid for one hour after setNativeAd. For example, 59 minutes after the load,
     * passTime is 3,540,000 and the check passes; at exactly 60 minutes it fails. A negative
     * elapsed time, from the clock moving backwards, also counts as invalid.
     */
    public boolean isValid() {
        long passTime = System.currentTimeMillis() - loadTime;
        return passTime >= 0 && passTime < 3600000;
    }

    @Override
    public void registerViewForInteraction(View view) {
        // Both overloads only report an impression for the ad position. The view list is ignored,
        // and no click handling is attached to the view.
        reportImpression(view);
    }

    @Override
    public void registerViewForInteraction(View view, List<View> list) {
        reportImpression(view);
    }

    @Override
    public void unregisterView() {

    }

    @Override
    public View getCardView() {
        return null;
    }

    @Override
    public void destroy() {
        // Destroying before any ad arrives does nothing.
        if (isAdLoaded()) {
            nativeAd.destroy();
        }
    }

    @Override
    public int getAdChannelType() {
        return 13;
    }

    @Override
    public String getAdTitle() {
        return !isAdLoaded() ? null : nativeAd.getTitle();
    }

    @Override
    public String getAdBody() {
        return !isAdLoaded() ? null : nativeAd.getBody();
    }

    @Override
    public String getAdCallToAction() {
        return !isAdLoaded() ? null : nativeAd.getCallToAction();
    }

    @Override
    public String getIconUrl() {
        return !isAdLoaded() ? null : nativeAd.getIconUrl();
    }

    @Override
    public String getImageUrl() {
        return !isAdLoaded() ? null : nativeAd.getImageUrl();
    }

    @Override
    public float getRating() {
        // Returns 0 while unloaded; once loaded, AdxNativeAd supplies the rating or its 4.5
        // default.
        return !isAdLoaded() ? 0 : nativeAd.getStarRating();
    }

    @Override
    public String getBrand() {
        return null;
    }

    /**
     * Ad is loaded.
     */
    private boolean isAdLoaded() {
        return nativeAd != null;
    }

    private void reportImpression(View adRoot) {
        AdStatsReporter2.reportImpression(mContext, adPosition);
    }

    @Override
    public String getAdSource() {
        return "adx";
    }

    @Override
    public String getNetworkName() {
        return "adx";
    }

    @Override
    public Object getRawAd() {
        if (isAdLoaded()) {
            // Prefers the install ad over the content ad, matching the order used by AdxNativeAd's
            // getters.
            NativeAd rawAd = null;
            if (nativeAd.hasInstallAd()) {
                rawAd = nativeAd.installAd;
            } else if (nativeAd.hasContentAd()) {
                rawAd = nativeAd.contentAd;
            }
            return rawAd;
        }
        return null;
    }

    @Override
    public int getLoadState() {
        // Returns -2 when no ad is set, 1 for an install ad, 0 for a content ad, and -10 when the
        // wrapper holds neither.
        return !isAdLoaded() ? -2 : nativeAd.hasInstallAd() ? 1 : nativeAd.hasContentAd() ? 0 : -10;
    }

    public void setAdListener(AdEventListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void onAdClosed() {
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(errorCode);
        }
    }

    @Override
    public void onAdLeftApplication() {
        if (adListener != null) {
            adListener.onAdLeftApplication();
        }
    }

    @Override
    public void onAdOpened() {
        // An open event counts as a click, so the click listener is told before the event
        // listener.
        if (clickListener != null) {
            clickListener.onAdClick();
        }
        if (adListener != null) {
            adListener.onAdOpened();
        }
    }

    @Override
    public void onAdLoaded() {
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }
}
