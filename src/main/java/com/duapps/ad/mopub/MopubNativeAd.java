/*
 * Wraps one MPData record as a NativeAd2 and binds it to a view tree. Registering a root view puts
 * one shared ClickTouchListener on each clickable view and records the root in a static weak map,
 * so a second ad registering the same root first unregisters the earlier one. Each registration
 * reports a show and queues an impression task. unregisterView and destroy detach the listeners
 * and drop the map entry. The getters read fields from MPData and return null, or a 4.5 rating,
 * when there is no data.
 */
package com.duapps.ad.mopub;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.duapps.ad.base.AdExecutors;
import com.duapps.ad.base.Logger;
import com.duapps.ad.AdClickListener;
import com.duapps.ad.entity.cache.NativeAd2;
import com.duapps.ad.mopub.model.MPData;
import com.duapps.ad.mopub.task.MoPubImpressionTask;
import com.duapps.ad.stats.StatsReporter;
import com.duapps.ad.stats.AdEventData;
import com.duapps.ad.stats.AdStatsReporter2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class MopubNativeAd implements NativeAd2 {

	static final String TAG = MopubNativeAd.class.getSimpleName();

	// We need to reference the clickableViews directly in case we need to clear
	// them
	// from the Touch Listener set by the previous
	// registerViewForInteraction()
	private List<View> clickableViews;
	private ClickTouchListener clickListener;

	/**
	 * Maps each registered root view to the ad bound to it, so each root has at most one ad. Weak
	 * keys and weak values let both the views and the ads be garbage-collected.
	 */
	private static WeakHashMap<View, WeakReference<MopubNativeAd>> registeredViews = new WeakHashMap<View, WeakReference<MopubNativeAd>>();

	MPData adData;
	Context mContext;

	public MopubNativeAd(Context context, MPData data) {
		adData = data;
		mContext = context;
		clickableViews = new ArrayList<View>();
	}

	AdClickListener adListener;

	public void setAdListener(AdClickListener listener) {
		adListener = listener;
	}

	View.OnTouchListener touchListener;
    StatsReporter statsReporter;


	View adView;

	/**
	 * The only test is that data is non-null; nothing about freshness is checked.
	 */
	final boolean isAdLoaded() {
		return adData != null;
	}

	/**
	 * Clears all previously registered click listeners for the Native Ad.
	 */
	private void clearClickListeners() {
		// clear existing click listeners
		for (View v : this.clickableViews) {
			v.setOnClickListener(null);
			v.setOnTouchListener(null);
		}
		// Emptying the list lets the next registration start with no stale views.
		this.clickableViews.clear();
	}

	/**
	 * Sets the shared click and touch listener on the given View and keeps
	 * track of it so it can be cleared later.
	 * 
	 * @param v
	 *            The view to add a click listener to.
	 */
	private void addClickableView(View v) {
		this.clickableViews.add(v);
		v.setOnClickListener(this.clickListener);
		v.setOnTouchListener(this.clickListener);
	}

	/**
	 * Recursively collects the children of the given ViewGroup.
	 */
	private void collectViews(List<View> collection, View root) {
		// The root is added before its children, so the whole tree down to the leaves gets the
		// listener; e.g. a layout holding two text views yields three views.
		collection.add(root);

		if (root instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) root;
			for (int i = 0; i < vg.getChildCount(); i++) {
				final View child = vg.getChildAt(i);
				this.collectViews(collection, child);
			}
		}
	}

	@Override
	public void registerViewForInteraction(View rootView) {
        List<View> clickableViews = new ArrayList<>();
        collectViews(clickableViews, rootView);

        registerViewForInteraction(rootView, clickableViews);
    }

    @Override
    public View getCardView() {
        return null;
    }



    @Override
    public void registerViewForInteraction(View rootView, List<View> clickableViews) {
		if (rootView == null) {
			throw new IllegalArgumentException("Must provide a view");
		}
		if (clickableViews == null || clickableViews.size() == 0) {
			throw new IllegalArgumentException("Invalid set of clickable views");
		}
		// Missing data only logs a warning, and registration goes on; later clicks then skip
		// reporting.
		if (!isAdLoaded()) {
			Logger.warn(TAG, "Ad not loaded");
		}
		if (adView != null) {
			Logger.info(TAG, "Native Ad was already registered with a View, Auto unregistering and proceeding");
			// After this call adView is null, so this ad no longer owns any root in the map.
			this.unregisterView();
		}

		// Another ad still bound to this root is unregistered first, so the root's views end up
		// with only this ad's listener.
		if (registeredViews.containsKey(rootView)
				&& registeredViews.get(rootView).get() != null) {
			registeredViews.get(rootView).get().unregisterView();
		}

		// A fresh listener per registration keeps touch data from a previous view from carrying
		// over.
		clickListener = new ClickTouchListener(this);
		adView = rootView;

		for (View v : clickableViews) {
			addClickableView(v);
		}
		registeredViews.put(rootView, new WeakReference<MopubNativeAd>(this));

        if (Logger.isDebug()) {
			Logger.debug(TAG, "Mopub 上报展示数据");
		}
		// Runs on every registration, so registering again reports the show and impression again.
		AdStatsReporter2.reportShow(mContext, new AdEventData(adData));
		AdExecutors.getExecutor().execute(new MoPubImpressionTask(mContext, adData));
	}

	@Override
	public void unregisterView() {
		// adView is cleared after unregistering, so a second call does nothing.
		if (adView != null) {
			// Only detaches when the map still maps adView to this exact ad; otherwise it throws
			// and the listeners stay in place.
			if (registeredViews.containsKey(adView)
					&& registeredViews.get(adView).get() == this) {
				registeredViews.remove(adView);
				clearClickListeners();
				adView = null;
			} else {
				throw new IllegalArgumentException(
						"View not regitered with this NativeAd");
			}
		}
	}

	@Override
	public void destroy() {
		// Unlike unregisterView, this never checks the map and never throws; it detaches listeners
		// and removes the entry unconditionally.
		clearClickListeners();
		if (adView != null) {
			registeredViews.remove(adView);
			adView = null;
		}

	}// destroy

	@Override
	public String getAdCoverImageUrl() {
		if (!isAdLoaded()) {
			return null;
		}
		return adData.imageUrl;
	}

	@Override
	public String getAdIconUrl() {
		if (!isAdLoaded()) {
			return null;
		}
		return adData.iconUrl;
	}

	@Override
	public String getAdCallToAction() {
		if (!isAdLoaded()) {
			return null;
		}
		return adData.callToAction;
	}

	@Override
	public String getAdBody() {
		if (!isAdLoaded()) {
			return null;
		}
		return adData.description;
	}

	@Override
	public String getAdTitle() {
		if (!isAdLoaded()) {
			return null;
		}
		return adData.name;
	}

	@Override
	public float getAdStarRating() {
		if (!isAdLoaded()) {
			// Returns a fixed 4.5 rating, rather than null, when no data is present.
			return 4.5f;
		}
		return adData.rating;
	}

	@Override
	public String getSourceType() {
		return "mopub";
	}

    @Override
    public String getBrand() {
        return null;
    }

    @Override
    public int getAdChannelType() {
		return 5;
	}

	@Override
	public int getAdType() {
		return 0;
	}

	@Override
	public Object getRealData() {
		return adData;
	}

	@Override
	public String getAdSource() {
		return "mopub";
	}
}
