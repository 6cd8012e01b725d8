/*
 * Adapts a Facebook Audience Network NativeAd to NativeAd2. When config exists for the slot, the
 * constructor swaps in the configured placement id and a built context. loadAd starts at most one
 * SDK load, and the SDK listener methods pass results on to an AdLoadCallback. A successful load
 * records its time for the one-hour validity check and binds FacebookOneData for stats. Clicks and
 * view registration report events, and the getters read directly from the SDK ad.
 */
package com.duapps.ad.facebook1;

import android.content.Context;
import android.view.View;

import com.adcontext.NativeAdBuilder;
import com.duapps.ad.AdClickListener;
import com.duapps.ad.AdPlacementConfig;
import com.duapps.ad.base.AdConfigManager;
import com.duapps.ad.base.Logger;
import com.duapps.ad.entity.cache.NativeAd2;
import com.duapps.ad.monitor.detect.AppResumeTracker;
import com.duapps.ad.stats.AdEventData;
import com.duapps.ad.stats.AdStatsReporter;
import com.duapps.ad.stats.AdStatsReporter2;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import java.util.List;

public class FacebookOneAd implements NativeAd2, AdListener {
	private static final String TAG = FacebookOneAd.class.getSimpleName();
	/**
	 * Shared no-op fallback, so callback is never null after setCallback or destroy.
	 */
	private static final AdLoadCallback DEFAULT_CALLBACK = new NoOpAdLoadCallback();

	private Context mContext;
	private String placementId;
	private int adSlot;
	private NativeAd nativeAd;
	private AdClickListener clickListener;
	private FacebookOneData adData;

	private AdLoadCallback callback = DEFAULT_CALLBACK;

	/**
	 * Blocks a second nativeAd.loadAd() while one has been started; volatile, so a check on
	 * another thread sees the write.
	 */
	private volatile boolean loadingInProgress = false;

	/**
	 * Zero until the first onAdLoaded, so isValid is false before any load because the time
	 * elapsed since the epoch is far over an hour.
	 */
	private long loadedAtMillis = 0L;

	public FacebookOneAd(Context mContext, String placementId, int adSlot) {
		this.mContext = mContext;
		this.placementId = placementId;
		this.adSlot = adSlot;
		// Config for channel type 1 on this slot; when present, its fields build a wrapped context
		// and its placementId replaces the one passed in.
		AdPlacementConfig placementConfig = AdConfigManager.getInstance(mContext).getPlacementConfig(adSlot, 1);
		Context context = mContext;
		if (null != placementConfig) {
			context = NativeAdBuilder.with(mContext).setAppId(placementConfig.appId).setAdType(placementConfig.adType)
					.setLayoutId(placementConfig.layoutId).setSlotKey(placementConfig.slotKey)
					.setExtras(placementConfig.extras).build();
			this.placementId = placementConfig.placementId;
		}
		Logger.d(TAG, "fb1 placementId ----------> " + this.placementId);
		// Uses this.placementId, which may already hold the config's value.
		nativeAd = new NativeAd(context, this.placementId);
		nativeAd.setAdListener(this);
		adData = new FacebookOneData();
	}

	// A loaded ad stays valid for one hour
	public boolean isValid() {
		// Based on wall-clock time, so a negative difference counts as invalid. Example: loaded 59
		// minutes ago gives 3,540,000 ms, which is valid; 61 minutes gives 3,660,000, which is
		// invalid.
		long elpasedTimeMillis = System.currentTimeMillis() - loadedAtMillis;
		return elpasedTimeMillis < 3600000L && elpasedTimeMillis >= 0L;
	}

	public void loadAd() {
		if (nativeAd != null) {
			// An ad the SDK has already loaded is reported at once with fromCache true, with no
			// new load.
			if (nativeAd.isAdLoaded()) {
				callback.onAdLoaded(this, true);
			} else {
				if (!loadingInProgress) {
					loadingInProgress = true;
					nativeAd.loadAd();
				}
			}
		}
	}

	public void setCallback(AdLoadCallback callback) {
		if (callback == null) {
			this.callback = DEFAULT_CALLBACK;
		} else {
			this.callback = callback;
		}
	}

	@Override
	public void onError(Ad ad, AdError adError) {
		// A null error falls back to code 2001 with the SDK's internal error message.
		if (null == adError) {
			callback.onError(2001, AdError.INTERNAL_ERROR.getErrorMessage());
		} else {
			callback.onError(adError.getErrorCode(), adError.getErrorMessage());
		}
	}

	@Override
	public void onAdLoaded(Ad ad) {
		Logger.d(TAG, "fb1 onAdLoaded: id=" + ad.getPlacementId());
		// The timestamp is set before the callback, so isValid holds inside it; adData is bound
		// only afterwards.
		loadedAtMillis = System.currentTimeMillis();
		callback.onAdLoaded(this, false);

		adData.bindNativeAd(nativeAd);
		adData.adSlot = adSlot;
	}


	@Override
	public void onAdClicked(Ad ad) {
		// Records the launch for this placement and slot first, then notifies the callback and
		// listener, and reports the click only while the SDK ad is loaded.
		AppResumeTracker
				.getInstance(mContext)
				.markLaunch(placementId, adSlot);
		if (callback != null) {
			callback.onAdClicked(this);
		}
		if (clickListener != null) {
			clickListener.onAdClick();
		}
		if (isAdLoaded() && adData != null) {
			AdStatsReporter2.reportClick(mContext, -1, new AdEventData(
					adData));
		}
	}

	@Override
	public void onLoggingImpression(Ad ad) {
		Logger.d(TAG, "fb1 onLoggingImpression--->" + ad.getPlacementId());
	}

	/************************
	 * Native Adapter
	 ***************************/

	@Override
	public void destroy() {
		// Resets to the no-op callback so SDK events arriving after destroy go nowhere.
		callback = DEFAULT_CALLBACK;
		Logger.d(FacebookOneAd.class.getSimpleName(), "destroy");
		nativeAd.destroy();
	}

	public boolean isAdLoaded() {
		return nativeAd.isAdLoaded();
	}

	@Override
	public float getRating() {
		NativeAd.Rating rating = nativeAd.getAdStarRating();
		// 4.5 is returned when the SDK gives no star rating.
		return rating != null ? (float) rating.getValue() : 4.5f;
	}

	@Override
	public String getImageUrl() {
		return nativeAd.getAdCoverImage() == null ? null : nativeAd.getAdCoverImage().getUrl();
	}

	@Override
	public String getIconUrl() {
		return nativeAd.getAdIcon() == null ? null : nativeAd.getAdIcon().getUrl();
	}

	@Override
	public String getAdCallToAction() {
		return nativeAd.getAdCallToAction();
	}

	@Override
	public String getBrand() {
		return null;
	}

	@Override
	public String getAdBody() {
		return nativeAd.getAdBody();
	}

	@Override
	public String getAdTitle() {
		return nativeAd.getAdTitle();
	}

	@Override
	public void unregisterView() {
		nativeAd.unregisterView();
	}

	@Override
	public void registerViewForInteraction(View view) {
		nativeAd.registerViewForInteraction(view);
		// Reports a view event, then, if config enables reporting, an impression with the title
		// and cover image URL.
		if (isAdLoaded() && adData != null) {
			AdStatsReporter2.reportView(mContext, -1, new AdEventData(
					adData));
		}

		if (AdConfigManager.getInstance(mContext).isReportEnabled()) {
			// The cover image URL comes from getImageUrl, which gives null when there is no cover image.
			AdStatsReporter.reportAdImpression(mContext, nativeAd.getAdTitle(), getImageUrl(), adSlot);
		}
	}

	@Override
	public void registerViewForInteraction(View view, List<View> list) {
		// Same reporting as the single-view overload; the list of views is passed to the SDK along
		// with the root view.
		nativeAd.registerViewForInteraction(view, list);
		if (isAdLoaded() && adData != null) {
			AdStatsReporter2.reportView(mContext, -1, new AdEventData(
					adData));
		}

		if (AdConfigManager.getInstance(mContext).isReportEnabled()) {
			AdStatsReporter.reportAdImpression(mContext, nativeAd.getAdTitle(), getImageUrl(), adSlot);
		}
	}

	@Override
	public int getAdChannelType() {
		return 10;
	}

	@Override
	public String getNetworkName() {
		return "facebook1";
	}

	@Override
	public String getAdSource() {
		return "facebook1";
	}

	@Override
	public int getLoadState() {
		return -1;
	}

	@Override
	public Object getRawAd() {
		return nativeAd;
	}

	@Override
	public View getCardView() {
		return null;
	}
}
