/*
 * Wraps one AdData as a native ad and ties it to a host view. Registration binds one
 * ClickTouchListener to the chosen clickable views and records the host in a static weak map, so
 * an ad registering on an already used host first unregisters the previous ad. Registration then
 * reports the show and, when possible, impression tracking. The text getters read straight from
 * AdData and return null when there is no data. unregisterView and destroy undo the binding, and
 * destroy also drops the click listener.
 */
package com.duapps.ad.nativead;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.duapps.ad.DuNativeAd;
import com.duapps.ad.base.NetworkUtils;
import com.duapps.ad.base.Logger;
import com.duapps.ad.AdClickListener;
import com.duapps.ad.entity.AdData;
import com.duapps.ad.entity.cache.NativeAd2;
import com.duapps.ad.stats.StatsReporter;
import com.duapps.ad.stats.AdEventData;
import com.duapps.ad.stats.AdStatsReporter2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class NativeAdImpl implements NativeAd2 {
    static final String TAG = DuNativeAd.class.getSimpleName();
    /**
     * Weak keys and weak values mean this map, which all instances share, keeps neither a detached
     * view nor an abandoned ad alive.
     */
    private static WeakHashMap<View, WeakReference<NativeAdImpl>> viewMap = new WeakHashMap();
    /**
     * Non-null only while the ad is registered; ClickTouchListener measures this view on each
     * touch-down.
     */
    View adView;
    AdData adData;
    /**
     * The views that currently carry touchHandler, kept so they can be cleared later.
     */
    private List<View> clickableViews;
    StatsReporter clickHandler;
    Context mContext;
    AdClickListener listener;
    private ClickTouchListener touchHandler;
    View.OnTouchListener userTouchListener;

    public NativeAdImpl(Context mContext, AdData data, AdClickListener listener) {
        this.adData = data;
        this.mContext = mContext;
        this.listener = listener;
        this.clickableViews = new ArrayList();
    }

    final boolean isAdLoaded() {
        return this.adData != null;
    }

    @Override
    public Object getRawAd() {
        return this.adData;
    }

    @Override
    public View getCardView() {
        return null;
    }

    @Override
    public void registerViewForInteraction(View adView) {
        List<View> views = new ArrayList();
        // Collects the host and all of its descendants, so the whole tree becomes clickable. The
        // list is never empty, because the host itself is added.
        collectClickable(views, adView);
        registerViewForInteraction(adView, views);
    }

    @Override
    public void registerViewForInteraction(View adView, List<View> clickView) {
        if (adView == null) {
            throw new IllegalArgumentException("Must provide a view");
        } else if (clickView == null || clickView.size() == 0) {
            throw new IllegalArgumentException("Invalid set of clickable views");
        } else {
            // adData is read below, so an ad without data is logged and left unregistered
            // before any state changes.
            if (!isAdLoaded()) {
                Logger.w(TAG, "Ad not loaded");
                return;
            }
            // Registering again, even on a different view, first detaches this ad from its
            // previous host.
            if (this.adView != null) {
                Logger.i(TAG, "Native Ad was already registered with a View, Auto unregistering and proceeding");
                unregisterView();
            }
            // Another ad bound to the same host is unregistered, so the host now points only at
            // this ad.
            if (viewMap.containsKey(adView) && viewMap.get(adView).get() != null) {
                viewMap.get(adView).get().unregisterView();
            }
            // A new listener for each registration, so touch data from an earlier view is not
            // carried over.
            this.touchHandler = new ClickTouchListener(this);
            this.adView = adView;
            for (View clickableView : clickView) {
                bindClickListeners(clickableView);
            }
            // unregisterView later checks this entry and throws if it refers to a different ad.
            viewMap.put(adView, new WeakReference(this));
            // The show is reported on every successful registration, including each
            // re-registration.
            AdStatsReporter2.reportShow(this.mContext, new AdEventData(this.adData));
            if (this.adData.impressionUrls != null && this.adData.impressionUrls.length > 0 && NetworkUtils.isNetworkAvailable(this.mContext)) {
                AdStatsReporter2.sendImpressionTracking(this.mContext, this.adData);
            }
        }
    }

    @Override
    public void unregisterView() {
        if (this.adView != null) {
            // Throws if the entry is missing, cleared or owned by another ad, leaving adView and
            // the listeners in place.
            if (!viewMap.containsKey(this.adView) || viewMap.get(this.adView).get() != this) {
                throw new IllegalArgumentException("View not regitered with this NativeAd");
            }
            viewMap.remove(this.adView);
            clearClickListeners();
            this.adView = null;
        }
    }

    private void clearClickListeners() {
        for (View clickTarget : this.clickableViews) {
            // Clears both listeners on every bound view; the list is then emptied so the next
            // registration starts fresh.
            clickTarget.setOnClickListener(null);
            clickTarget.setOnTouchListener(null);
        }
        this.clickableViews.clear();
    }

    private void bindClickListeners(View clickTarget) {
        this.clickableViews.add(clickTarget);
        clickTarget.setOnClickListener(this.touchHandler);
        clickTarget.setOnTouchListener(this.touchHandler);
    }

    private void collectClickable(List<View> child, View parent) {
        // Pre-order traversal: a parent is added before its children. For example, a layout
        // holding two text views yields [layout, text1, text2].
        child.add(parent);
        if (parent instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) parent;
            int childlen = container.getChildCount();
            for (int i = 0; i < childlen; i++) {
                collectClickable(child, container.getChildAt(i));
            }
        }
    }

    @Override
    public String getImageUrl() {
        // Returns null when there is no data; the other text getters follow the same rule.
        return !isAdLoaded() ? null : this.adData.imageUrl;
    }

    @Override
    public String getIconUrl() {
        return !isAdLoaded() ? null : this.adData.iconUrl;
    }

    @Override
    public String getAdCallToAction() {
        return !isAdLoaded() ? null : this.adData.callToAction;
    }

    @Override
    public String getAdBody() {
        return !isAdLoaded() ? null : this.adData.description;
    }

    @Override
    public String getAdTitle() {
        return !isAdLoaded() ? null : this.adData.name;
    }

    @Override
    public float getRating() {
        return 0.0f;
    }

    @Override
    public String getNetworkName() {
        // Network name and ad source both come from the data's source field.
        return !isAdLoaded() ? null : this.adData.source;
    }

    @Override
    public int getAdChannelType() {
        return 12;
    }

    @Override
    public String getAdSource() {
        return !isAdLoaded() ? null : this.adData.source;
    }

    @Override
    public String getBrand() {
        return null;
    }

    @Override
    public void destroy() {
        // Unlike unregisterView, this removes the map entry directly and never throws.
        this.listener = null;
        clearClickListeners();
        if (this.adView != null) {
            viewMap.remove(this.adView);
            this.adView = null;
        }
    }

    @Override
    public int getLoadState() {
        return 0;
    }
}
