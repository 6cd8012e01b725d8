/*
 * Serves as both the click and the touch listener on every clickable view of one NativeAdImpl. On
 * ACTION_DOWN it records the size, window position and visible area of the ad's registered view,
 * plus the touch point relative to that view. On click it notifies the ad's click listener, warns
 * if no touch was recorded, creates the ad's StatsReporter on first use, and then reports the
 * click and fires click URLs when the ad has data.
 */
package com.duapps.ad.nativead2;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.duapps.ad.base.NetworkUtils;
import com.duapps.ad.base.Logger;
import com.duapps.ad.stats.AdEventData;
import com.duapps.ad.stats.AdStatsReporter2;
import com.duapps.ad.stats.StatsReporter;

class NativeAdClickHandler implements View.OnClickListener, View.OnTouchListener {
    final NativeAdImpl nativeAd;
    /**
     * Becomes true on the first ACTION_DOWN seen while a view is registered and stays true; a new
     * handler is made on each registration, which starts it false again.
     */
    private boolean touchRecorded;
    private float adViewX;
    private float adViewY;
    private int touchX;
    private int touchY;
    private int viewWidth;
    private int viewHeight;
    private int visibleWidth;
    private int visibleHeight;

    NativeAdClickHandler(NativeAdImpl ad) {
        this.nativeAd = ad;
    }

    @Override
    public void onClick(View v) {
        if (nativeAd.adClickListener != null) {
            nativeAd.adClickListener.onAdClick();
        }
        // Only logs; the click is still reported below.
        if (!touchRecorded) {
            Logger.e(NativeAdImpl.TAG, "No touch data recorded,please ensure touch events reach the ad View by returing false if you intercept the event.");
        }
        if (nativeAd.statsReporter == null) {
            // Created on the first click and stored on the ad, so later clicks reuse the same
            // reporter.
            nativeAd.statsReporter = new StatsReporter(
                    nativeAd.context);
        }
        // With no ad data nothing is reported, although the click listener above has already been
        // told.
        if (nativeAd.isAdLoaded()) {
            Logger.d(NativeAdImpl.TAG, "mClickHandler handleClick");
            AdEventData adEventData = new AdEventData(nativeAd.adData);
           nativeAd.statsReporter.handleClick(adEventData);
            // Click URLs are fired only when there is at least one and the network is up at click
            // time; nothing is retried here.
            if (nativeAd.adData.clickUrls != null
                    && nativeAd.adData.clickUrls.length > 0 && NetworkUtils.isNetworkAvailable(nativeAd.context)) {
                AdStatsReporter2.sendClickUrls(nativeAd.context, nativeAd.adData);
            }
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // With no registered view the touch is ignored and touchRecorded keeps its old value.
            if (nativeAd.registeredView != null) {
                viewWidth = nativeAd.registeredView.getWidth();
                viewHeight = nativeAd.registeredView.getHeight();
                int[] l = new int[2];
                nativeAd.registeredView.getLocationInWindow(l);
                adViewX = l[0];
                adViewY = l[1];

                Rect rect = new Rect();
                nativeAd.registeredView.getGlobalVisibleRect(rect);
                visibleWidth = rect.width();
                visibleHeight = rect.height();

                int[] ll = new int[2];
                v.getLocationInWindow(ll);
                // Event coordinates are relative to v, so adding v's window offset and subtracting
                // the ad view's gives a point in ad view space: x 10 in a child at window x 120,
                // ad at 100, gives 30.
                touchX = (int) event.getX() + ll[0] - l[0];
                touchY = (int) event.getY() + ll[1] - l[1];
                touchRecorded = true;
            }
        }
        // The event is consumed only if the caller's own touch listener consumes it; returning
        // false lets the view go on to dispatch the click to onClick.
        return nativeAd.touchListener != null
                && nativeAd.touchListener.onTouch(v, event);
    }

}
