/*
 * Handles clicks and touches on a native ad's views for its owning MopubNativeAd. On each
 * ACTION_DOWN, onTouch records the ad view's size, window position and visible area, plus the
 * touch point relative to the ad view, then forwards the event to the owner's touchListener.
 * onClick tells the owner's click listener, warns if no touch was recorded first, and, when ad
 * data is present, reports the click and queues a click task on the shared executor.
 */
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
	final MopubNativeAd owner;

	ClickTouchListener(MopubNativeAd owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (null != owner.adListener) {
			owner.adListener.onAdClick();
		}

		if (!touchRecorded) {
			Logger.warn(MopubNativeAd.TAG,
					"No touch data recorded,please ensure touch events reach"
							+ " the ad View by returing false if you intercept the"
							+ " event.");
		}

        // The reporter is created lazily on the first click and stored on the owner, so later
        // clicks reuse it.
        if (null==owner.statsReporter) {
            owner.statsReporter = new StatsReporter(owner.mContext);
        }

		// The click listener above is notified even without ad data; only reporting and the click
		// task need it.
		if (owner.isAdLoaded()) {
            if (Logger.isDebug()) {
                Logger.debug(MopubNativeAd.TAG, "Mopub 上报点击数据");
            }
            owner.statsReporter.reportClick(new AdEventData(owner.adData));
			AdExecutors.getExecutor().execute(new MoPubClickTask(owner.mContext, owner.adData));
		}
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {
		boolean touchResult = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN && null != owner.adView) {
			width = owner.adView.getWidth();
			height = owner.adView.getHeight();
			int[] windowLoc = new int[2];
			owner.adView.getLocationInWindow(windowLoc);
			viewWindowX = windowLoc[0];
			viewWindowY = windowLoc[1];

			Rect rect = new Rect();
			owner.adView.getGlobalVisibleRect(rect);
			visibleWidth = rect.width();
			visibleHeight = rect.height();

			int[] clickViewLoc = new int[2];
			v.getLocationInWindow(clickViewLoc);
			// Converts the touch from the touched view's frame to the ad view's frame, e.g. x=10
			// in a child at window x=110 under an ad view at window x=100 gives 10+110-100=20.
			touchDownX = ((int) event.getX() + clickViewLoc[0] - windowLoc[0]);
			touchDownY = ((int) event.getY() + clickViewLoc[1] - windowLoc[1]);
			touchRecorded = true;
		}

		// Without a delegate this returns false, so the event is not consumed and the view can
		// still deliver onClick.
		if (null != owner.touchListener) {
			touchResult = owner.touchListener.onTouch(v, event);
		}
		return touchResult;
	}
}
