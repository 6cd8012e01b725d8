/*
 * Wraps one loaded native ad as the app's NativeAd2 and also serves as the SDK AdListener for it.
 * The loader hands it a holder through setAdHolder, which also stamps the load time that isValid
 * measures against. Until then every getter returns null, 0 or -2. Registering a view reports an
 * impression. SDK listener events are forwarded to the AdCallback set through setCallback, and
 * opened events go to the click listener first.
 */
package com.duapps.ad.admob2;

import android.content.Context;
import android.view.View;

import com.duapps.ad.AdClickListener;
import com.duapps.ad.base.AdConfigManager;
import com.duapps.ad.entity.cache.NativeAd2;
import com.duapps.ad.stats.AdStatsReporter;
import com.duapps.ad.stats.AdStatsReporter2;
import com.google.android.gms.ads.AdListener;

import java.util.List;

public class AdmobNativeAd extends AdListener implements NativeAd2 {
    private NativeAdHolder adHolder;
    private Context mContext;
    private int position;
    private long loadTimeMillis;
    private AdCallback callback;
    private AdClickListener clickListener;

    public AdmobNativeAd(Context context, int position) {
        // Keeps the application context, so a cached ad does not hold an Activity alive.
        this.mContext = context.getApplicationContext();
        this.position = position;
    }

    public void setAdHolder(NativeAdHolder adHolder) {
        this.adHolder = adHolder;
        // Stamping here ties the one-hour window to when the holder arrives, not to when this
        // object was built.
        this.loadTimeMillis = System.currentTimeMillis();
    }

    private boolean isAdLoaded() {
        return this.adHolder != null;
    }

    // a loaded ad stays usable for one hour
    public boolean isValid() {
        // Before any holder is set the stamp is 0, so the elapsed time is huge and the check
        // fails; a negative value after a clock change fails too. Example: checked 59 minutes
        // after loading, elapsed is 3,540,000 ms, which is under 3,600,000, so the ad is valid.
        long currentTimeMillis = System.currentTimeMillis() - this.loadTimeMillis;
        if (currentTimeMillis >= 0 && currentTimeMillis < 3600000) {
            return true;
        }
        return false;
    }

    @Override
    public void registerViewForInteraction(View view) {
        // Both overloads ignore the views and report on every call, so registering the same ad
        // twice counts two shows.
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
    public void destroy() {
        // There is nothing to release before a holder is set.
        if (isAdLoaded()) {
            this.adHolder.destroy();
        }
    }

    @Override
    public String getImageUrl() {
        return !isAdLoaded() ? null : this.adHolder.getImageUrl();
    }

    @Override
    public String getIconUrl() {
        return !isAdLoaded() ? null : this.adHolder.getIconUrl();
    }

    @Override
    public String getAdCallToAction() {
        return !isAdLoaded() ? null : this.adHolder.getCallToAction();
    }

    @Override
    public String getAdBody() {
        return !isAdLoaded() ? null : this.adHolder.getBody();
    }

    @Override
    public String getAdTitle() {
        return !isAdLoaded() ? null : this.adHolder.getHeadline();
    }

    @Override
    public float getRating() {
        return !isAdLoaded() ? 0.0f : this.adHolder.getStarRating();
    }

    @Override
    public int getAdChannelType() {
        return 8;
    }

    private void reportImpression(View view) {
        // The show is always counted. The detailed log, with the title and image URL, is sent only
        // when the config enables show reports.
        AdStatsReporter2.reportShow(this.mContext, this.position);
        if (AdConfigManager.getInstance(this.mContext).isShowReportEnabled()) {
            AdStatsReporter.logAdShow(this.mContext, getAdTitle(), getImageUrl(), position);
        }
    }

    @Override
    public String getNetworkName() {
        return "admob1";
    }

    public void setCallback(AdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAdClosed() {
        if (this.callback != null) {
            this.callback.onAdClosed();
        }
    }

    @Override
    public void onAdFailedToLoad(int i) {
        if (this.callback != null) {
            this.callback.onAdFailedToLoad(i);
        }
    }

    @Override
    public void onAdLeftApplication() {
        if (this.callback != null) {
            this.callback.onAdLeftApplication();
        }
    }

    @Override
    public void onAdOpened() {
        // The click listener runs before the callback.
        if (this.clickListener != null) {
            this.clickListener.onAdClick();
        }
        if (this.callback != null) {
            this.callback.onAdOpened();
        }
    }

    @Override
    public void onAdLoaded() {
        if (this.callback != null) {
            this.callback.onAdLoaded();
        }
    }

    // -2: not loaded, 1: app install ad, 0: content ad, -10: unknown
    @Override
    public int getLoadState() {
        if (!isAdLoaded()) {
            return -2;
        }
        if (this.adHolder.isAppInstall()) {
            return 1;
        }
        return this.adHolder.isContent() ? 0 : -10;
    }

    @Override
    public String getAdSource() {
        return "admob1";
    }

    @Override
    public View getCardView() {
        return null;
    }

    @Override
    public String getBrand() {
        return null;
    }

    @Override
    public Object getRawAd() {
        return adHolder;
    }
}
