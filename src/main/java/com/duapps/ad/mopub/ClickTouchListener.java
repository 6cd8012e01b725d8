package com.duapps.ad.mopub;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.duapps.ad.base.AdExecutors;
import com.duapps.ad.base.Logger;
import com.duapps.ad.stats.StatsReporter;
import com.duapps.ad.stats.AdEventData;
import com.duapps.ad.mopub.task.MoPubClickTask;

/**
 * One instance is shared by all clickable views of a registration and records the last ACTION_DOWN
 * geometry of the ad view.
 */
class ClickTouchListener implements View.OnClickListener, View.OnTouchListener {
	private float viewWindowX;
	private float viewWindowY;
	private int touchDownX;
	private int touchDownY;
	private int width;
	private int height;
	private int visibleWidth;
	private int visibleHeight;
	private boolean touchRecorded;
	final MopubNativeAd adView_owner;

	ClickTouchListener(MopubNativeAd owner) {
		adView_owner = owner;
	}

	@Override
	public void onClick(View arg0) {
		if (null != adView_owner.adListener) {
			adView_owner.adListener.onAdClick();
		}

		// The click is still reported when no touch was seen; only a warning is logged.
		if (!touchRecorded) {
			Logger.warn(MopubNativeAd.TAG,
					"No touch data recorded,please ensure touch events reach"
							+ " the ad View by returing false if you intercept the"
							+ " event.");
		}

        // Created on first click and then kept on the owner for later clicks.
        if (null==adView_owner.statsReporter) {
            adView_owner.statsReporter = new StatsReporter(adView_owner.mContext);
        }

		// The listener callback above runs even when no ad data is loaded; only the reports are
		// skipped.
		if (adView_owner.isAdLoaded()) {
            if (Logger.isDebug()) {
                Logger.debug(MopubNativeAd.TAG, "Mopub 上报点击数据");
            }
            adView_owner.statsReporter.reportClick(new AdEventData(adView_owner.adData));
			AdExecutors.getExecutor().execute(new MoPubClickTask(adView_owner.mContext, adView_owner.adData));
		}
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {
		boolean touchResult = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN && null != adView_owner.adView) {
			width = adView_owner.adView.getWidth();
			height = adView_owner.adView.getHeight();
			int[] windowLoc = new int[2];
			adView_owner.adView.getLocationInWindow(windowLoc);
			viewWindowX = windowLoc[0];
			viewWindowY = windowLoc[1];

			Rect rect = new Rect();
			adView_owner.adView.getGlobalVisibleRect(rect);
			visibleWidth = rect.width();
			visibleHeight = rect.height();

			int[] clickViewLoc = new int[2];
			v.getLocationInWindow(clickViewLoc);
			// Converts the touch from the touched child's coordinates to the ad root's: event x 10
			// in a child at window x 110, root at 100, gives 20.
			touchDownX = ((int) event.getX() + clickViewLoc[0] - windowLoc[0]);
			touchDownY = ((int) event.getY() + clickViewLoc[1] - windowLoc[1]);
			touchRecorded = true;
		}

		// Returns false unless a touch listener says otherwise, so onClick still fires after the
		// touch.
		if (null != adView_owner.touchListener) {
			touchResult = adView_owner.touchListener.onTouch(v, event);
		}
		return touchResult;
	}
}
