/*
 * Listens to AdX ad events for one load at a given position and passes them to the owning
 * AdxChannel. On a failure it records the error result and tells the channel callback. On an open
 * it reports a click and notifies the channel's click listener.
 */
package com.duapps.ad.adx;

import com.duapps.ad.base.Logger;
import com.duapps.ad.stats.AdStatsReporter2;

class AdxLoadListener implements AdEventListener{
    final int position;
    final AdxChannel adxChannel;

    AdxLoadListener(AdxChannel adxChannel, int position) {
        this.adxChannel = adxChannel;
        this.position = position;
    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdFailedToLoad(int error) {
        // The failure is reported with the ad network's error code before the channel callback is
        // told.
        adxChannel.reportLoadResult(position, error);
        Logger.d(AdxChannel.TAG, "load Adx ad fail" + "errorCode==" + error);
        Logger.d(AdxChannel.TAG, "mChannelCallBack: " + adxChannel.channelCallback);
        if (adxChannel.channelCallback != null) {
            adxChannel.channelCallback.loadAdError("adx", adxChannel.adPlace);
            Logger.d(AdxChannel.TAG, "mChannelCallBack: loadAdError ...");
        }
    }

    @Override
    public void onAdLeftApplication() {

    }

    @Override
    public void onAdOpened() {
        // An opened ad counts as a click, reported against the channel's placement id rather than
        // the position.
        AdStatsReporter2.reportClick(adxChannel.mContext, adxChannel.placementId);
        if (adxChannel.adClickListener != null) {
            adxChannel.adClickListener.onAdClick();
        }
    }

    @Override
    public void onAdLoaded() {

    }
}
