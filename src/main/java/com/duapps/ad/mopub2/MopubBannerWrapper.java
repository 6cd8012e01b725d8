/*
 * Adapts a loaded MoPubView to NativeAd2: the text and image getters return null, and getRawAd
 * exposes the view itself. isValid ages the banner against the configured cache lifetime, measured
 * from construction. Shows and clicks are reported with the slot id, and clicks also go to an
 * optional AdClickListener.
 */
package com.duapps.ad.mopub2;

import android.content.Context;
import android.view.View;

import com.duapps.ad.AdClickListener;
import com.duapps.ad.base.AdConfigManager;
import com.duapps.ad.entity.cache.NativeAd2;
import com.duapps.ad.stats.AdStatsReporter2;
import com.mopub.mobileads.MoPubView;

import java.util.List;

public class MopubBannerWrapper implements NativeAd2 {


    private Context mContext;
    private MoPubView view;
    private int slotId;

    /**
     * Wall-clock creation time in milliseconds, which isValid compares against.
     */
    private long createdAt = System.currentTimeMillis();

    public MopubBannerWrapper(Context context, int slodId, MoPubView view) {
        this.mContext = context;
        this.view = view;
        this.slotId = slodId;
    }

    /**
     * Valid while the age is at most getCacheValidTime; with a 60000 ms limit, a wrapper aged
     * 60000 ms is still valid and one aged 60001 ms is not.
     */
    public boolean isValid() {
        return (System.currentTimeMillis() - createdAt) <= AdConfigManager.getInstance(mContext)
                .getCacheValidTime();
    }

    @Override
    public void registerViewForInteraction(View view) {
        registerViewForInteraction(view, null);
    }

    @Override
    public void registerViewForInteraction(View view, List<View> clickableViews) {
        // Only reports a show; neither argument is used, since clicks arrive through the banner
        // listener calling onClicked.
        AdStatsReporter2.reportShow(mContext, slotId, "mopubb", -1998L);
    }

    @Override
    public void unregisterView() {

    }

    @Override
    public void destroy() {
        if (view != null) {
            view.destroy();
            // Clearing the field makes repeated destroy calls do nothing, and getRawAd returns
            // null afterwards.
            view = null;
        }
    }

    @Override
    public int getAdChannelType() {
        return 9;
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

    private AdClickListener listener;

    public void setListener(AdClickListener listener) {
        this.listener = listener;
    }

    public void onClicked() {
        if (listener != null) {
            // The listener is optional, but the click is reported whether or not one is set.
            listener.onAdClick();
        }
        AdStatsReporter2.reportClick(mContext, slotId, -1998L);
    }

    @Override
    public String getNetworkName() {
        return "mopubb";
    }

    @Override
    public int getLoadState() {
        return -1;
    }

    @Override
    public String getAdSource() {
        return "mopubb";
    }

    @Override
    public Object getRawAd() {
        return view;
    }

    @Override
    public String getBrand() {
        return null;
    }

    @Override
    public View getCardView() {
        return null;
    }
}
