/*
 * Wraps one AdData as a native ad that can be bound to a view. Registering attaches a fresh
 * NativeAdClickHandler as click and touch listener to the root view and all its descendants, or to
 * a given list of views. A static weak map from root view to ad keeps each view bound to at most
 * one ad, unbinding any earlier ad first. Each registration reports a show and fires impression
 * URLs, while unregisterView and destroy detach the listeners again. The getters return null or 0
 * when there is no ad data.
 */
package com.duapps.ad.nativead2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.duapps.ad.AdClickListener;
import com.duapps.ad.DuNativeAd;
import com.duapps.ad.base.NetworkUtils;
import com.duapps.ad.base.Logger;
import com.duapps.ad.entity.AdData;
import com.duapps.ad.entity.cache.NativeAd2;
import com.duapps.ad.stats.AdEventData;
import com.duapps.ad.stats.AdStatsReporter2;
import com.duapps.ad.stats.StatsReporter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class NativeAdImpl implements NativeAd2 {
    static final String TAG = DuNativeAd.class.getSimpleName();
    /**
     * Shared by all instances; weak keys and weak values mean this map alone keeps neither a view
     * nor an ad alive.
     */
    private static WeakHashMap<View, WeakReference<NativeAdImpl>> registeredViews =
            new WeakHashMap<View, WeakReference<NativeAdImpl>>();
    AdData adData;
    Context context;
    /**
     * Views whose click and touch listeners this ad currently owns; emptied by
     * clearClickableViews.
     */
    private List<View> clickableViews;
    View registeredView;
    View.OnTouchListener touchListener;
    NativeAdClickHandler clickHandler;
    StatsReporter statsReporter;
    AdClickListener adClickListener;

    public NativeAdImpl(Context context, AdData adData, AdClickListener adClickListener){
        this.adData = adData;
        this.context = context;
        this.adClickListener = adClickListener;
        clickableViews = new ArrayList<View>();
    }
    @Override
    public void registerViewForInteraction(View adView) {
        // Takes adView itself and every descendant, so any touch in the tree counts as a click on
        // the ad.
        ArrayList<View> clickableViews = new ArrayList<View>();
        collectViews(clickableViews, adView);
        registerViewForInteraction(adView, clickableViews);
    }

    @Override
    public void registerViewForInteraction(View adView, List<View> clickableViews) {

        if (adView == null) {
            throw new IllegalArgumentException("Must provide a view");
        }
        if (clickableViews == null || clickableViews.size() == 0) {
            throw new IllegalArgumentException("Invalid set of clickable views");
        }
        // Only logged; registration is not stopped.
        if (!isAdLoaded()) {
            Logger.e(TAG, "Ad not loaded");
        }
        // Re-registering the same ad first releases its old view and listeners.
        if (registeredView != null) {
            Logger.w(TAG, "Native Ad was already registered with a View, Auto unregistering and proceeding");
            unregisterView();
        }
        // Another ad still bound to adView is unregistered, which strips that ad's listeners
        // before this ad installs its own.
        if (registeredViews.containsKey(adView)
                && registeredViews.get(adView).get() != null) {
            registeredViews.get(adView).get().unregisterView();
        }
        // A new handler per registration, so touch data from an earlier view is not carried over.
        clickHandler = new NativeAdClickHandler(this);
        this.registeredView = adView;
        for (View clickableView : clickableViews) {
            registerClickableView(clickableView);
        }
        // The map entry is added only after listeners are set, matching the check unregisterView
        // makes.
        registeredViews.put(adView, new WeakReference<NativeAdImpl>(this));
        AdEventData adEventData = new AdEventData(adData);
        // Runs on every registration, so registering the same ad again reports another show.
        AdStatsReporter2.reportShow(context, adEventData);
        if (adData.impressionUrls != null && adData.impressionUrls.length > 0 && NetworkUtils.isNetworkAvailable(context)) {
            AdStatsReporter2.sendImpressionUrls(context, adData);
        }
    }

    final boolean isAdLoaded() {
        return adData != null;
    }

    @Override
    public void unregisterView() {
        if (registeredView != null) {
            // The map must still point this view at this ad; otherwise the exception is thrown
            // before any listener is removed.
            if (!registeredViews.containsKey(registeredView)
                    || registeredViews.get(registeredView).get() != this) {
                throw new IllegalArgumentException(
                        "View not regitered with this NativeAd");
            }
            // Order matters: the map entry and listeners go first, and registeredView is cleared
            // last.
            registeredViews.remove(registeredView);
            clearClickableViews();
            registeredView = null;
        }
    }

    private void clearClickableViews() {
        for (View clickableView : clickableViews) {
            // Removes the listeners outright, including any a caller set on these views before
            // registration.
            clickableView.setOnClickListener(null);
            clickableView.setOnTouchListener(null);
        }
        clickableViews.clear();
    }

    private void registerClickableView(View clickableView) {
        clickableViews.add(clickableView);
        clickableView.setOnClickListener(clickHandler);
        clickableView.setOnTouchListener(clickHandler);
    }

    /**
     * Pre-order walk: each view is added before its children, recursing through nested ViewGroups.
     */
    private void collectViews(List<View> views, View view) {
        views.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup parentView = (ViewGroup) view;
            for (int i = 0, count = parentView.getChildCount(); i < count; i++) {
                collectViews(views, parentView.getChildAt(i));
            }
        }
    }

    @Override
    public String getImageUrl() {
        // Each content getter returns null when there is no ad data instead of throwing.
        return !isAdLoaded() ? null : adData.imageUrl;
    }

    @Override
    public String getIconUrl() {
        return !isAdLoaded() ? null : adData.iconUrl;
    }

    @Override
    public String getAdCallToAction() {
        return !isAdLoaded() ? null : adData.callToAction;
    }

    @Override
    public String getAdBody() {
        return !isAdLoaded() ? null : adData.body;
    }

    @Override
    public String getAdTitle() {
        return !isAdLoaded() ? null : adData.name;
    }

    @Override
    public float getRating() {
        // No ad data gives 0.0f.
        return !isAdLoaded() ? 0.0f : adData.rating;
    }

    @Override
    public void destroy() {
        // Unlike unregisterView, no ownership check is made and no exception is thrown; the map
        // entry is dropped directly.
        adClickListener = null;
        clearClickableViews();
        if (registeredView != null) {
            registeredViews.remove(registeredView);
            registeredView = null;
        }
    }

    @Override
    public int getAdChannelType() {
        // Always 7, regardless of the ad data.
        return 7;
    }

    @Override
    public String getNetworkName() {
        // Joins source and sourceId with an underscore, e.g. source "x" and id 5 give "x_5".
        return !isAdLoaded() ? null : adData.source + "_" + adData.sourceId;
    }

    @Override
    public String getAdSource() {
        return !isAdLoaded() ? null : adData.source;
    }

    @Override
    public int getLoadState() {
        // Always -1.
        return -1;
    }

    @Override
    public String getBrand() {
        return adData.brand;
    }

    @Override
    public Object getRawAd() {
        // Returns the wrapped AdData itself.
        return adData;
    }

    @Override
    public View getCardView() {
        return null;
    }
}
