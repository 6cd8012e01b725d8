/*
 * Receives a loaded Google content ad for one AdX load. It stores the ad in the prepared AdxAd,
 * caches that wrapper, and records a success result of 200 for the position. It then cancels the
 * pending timeout and tells the channel callback that loading succeeded. A null ad is ignored, so
 * no callback fires.
 */
package com.duapps.ad.adx;

import com.duapps.ad.base.Logger;
import com.google.android.gms.ads.formats.NativeContentAd;

class ContentLoadListener implements NativeContentAd.OnContentAdLoadedListener  {
    final int position;
    final AdxChannel adxChannel;
    final AdxAd adxAd;

    ContentLoadListener(AdxChannel adxChannel, AdxAd adxAd, int position) {
        this.adxChannel = adxChannel;
        this.adxAd = adxAd;
        this.position = position;
    }

    @Override
    public void onContentAdLoaded(NativeContentAd contentAd) {
        if (contentAd != null) {
            // Locks on the shared cache, the same lock the install listener uses, so the ad is set
            // before the wrapper is added.
            synchronized (adxChannel.adCache) {
                Logger.d(AdxChannel.TAG, "AdxCacheManager get NativeContentAd");
                adxAd.setNativeAd(new AdxNativeAd(contentAd));
                adxChannel.adCache.add(adxAd);
            }
            adxChannel.reportLoadResult(position, 200);
            Logger.d(AdxChannel.TAG, "load Adx ad success");
            // Removing the pending timeout message stops a timeout callback from following this
            // success.
            adxChannel.mHandler.removeMessages(3);
            Logger.d(AdxChannel.TAG, "mChannelCallBack: " + adxChannel.channelCallback);
            if (adxChannel.channelCallback != null) {
                adxChannel.channelCallback.loadAdSuccess("adx", adxChannel.adPlace);
                Logger.d(AdxChannel.TAG, "mChannelCallBack: loadAdSuccess ...");
            }

        }
    }
}
