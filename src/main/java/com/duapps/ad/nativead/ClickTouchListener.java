/*
 * Serves as both the click listener and the touch listener for every view that NativeAdImpl binds.
 * On a touch-down it records the ad view's size, its visible size and the touch point relative to
 * it. A click forwards to the ad's listener and, when ad data is present, passes the click to the
 * stats reporter and may send click tracking. After recording, the touch handler defers to any
 * user touch listener.
 */
package com.duapps.ad.nativead;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.duapps.ad.base.NetworkUtils;
import com.duapps.ad.base.Logger;
import com.duapps.ad.stats.StatsReporter;
import com.duapps.ad.stats.AdEventData;
import com.duapps.ad.stats.AdStatsReporter2;

class ClickTouchListener implements View.OnClickListener, View.OnTouchListener {
    final NativeAdImpl adImpl;
    private int height;
    private int relativeX;
    private int relativeY;
    private float startX;
    private float startY;
    /**
     * Set on the first touch-down and never reset. onClick only logs a hint while it is still
     * false.
     */
    private boolean touchRecorded;
    private int visibleHeight;
    private int visibleWidth;
    private int width;

    ClickTouchListener(NativeAdImpl nativeAd) {
        this.adImpl = nativeAd;
    }

    @Override
    public void onClick(View v) {
        if (this.adImpl.listener != null) {
            this.adImpl.listener.onAdClick();
        }
        if (!this.touchRecorded) {
            Logger.d(NativeAdImpl.TAG, "No touch data recorded,please ensure touch events reach the ad View by returning false if you intercept the event.");
        }
        if (this.adImpl.clickHandler == null) {
            // Created on the first click and stored on the ad, so later clicks reuse it.
            this.adImpl.clickHandler = new StatsReporter(this.adImpl.mContext);
        }
        if (this.adImpl.isAdLoaded()) {
            Logger.d(NativeAdImpl.TAG, "mClickHandler handleClick");
            this.adImpl.clickHandler.handleClick(new AdEventData(this.adImpl.adData));
            // Click tracking needs at least one click URL and an available network; otherwise only
            // handleClick runs.
            if (this.adImpl.adData.clickUrls != null && this.adImpl.adData.clickUrls.length > 0 && NetworkUtils.isNetworkAvailable(this.adImpl.mContext)) {
                AdStatsReporter2.sendClickTracking(this.adImpl.mContext, this.adImpl.adData);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;
        // Action 0 is MotionEvent.ACTION_DOWN, so only the initial press is measured, and only
        // once registration has set adView.
        if (event.getAction() == 0 && this.adImpl.adView != null) {
            this.width = this.adImpl.adView.getWidth();
            this.height = this.adImpl.adView.getHeight();
            int loc[] = new int[2];
            this.adImpl.adView.getLocationInWindow(loc);
            this.startX = (float) loc[0];
            this.startY = (float) loc[1];
            Rect r = new Rect();
            this.adImpl.adView.getGlobalVisibleRect(r);
            this.visibleWidth = r.width();
            this.visibleHeight = r.height();
            int vloc[] = new int[2];
            v.getLocationInWindow(vloc);
            // Converts the touch point from v's coordinates to the ad view's. For example, a touch
            // at x 10 in a child at window x 110, with the ad view at window x 100, gives
            // relativeX 20.
            this.relativeX = (((int) event.getX()) + vloc[0]) - loc[0];
            this.relativeY = (((int) event.getY()) + vloc[1]) - loc[1];
            this.touchRecorded = true;
        }
        // A user listener's return value decides whether the event is consumed. Without one, false
        // is returned, so the view's click still fires.
        if (this.adImpl.userTouchListener != null) {
            return this.adImpl.userTouchListener.onTouch(v, event);
        }
        return result;
    }
}
