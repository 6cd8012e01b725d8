/*
 * Receives a loaded Google app-install ad for one AdX load. It stores the ad in the prepared
 * AdxAd, caches that wrapper, and records a success result of 200 for the position. It then
 * cancels the pending timeout and tells the channel callback that loading succeeded. A null ad is
 * ignored, so neither success nor failure is reported.
 */
package com.duapps.ad.adx;

import com.duapps.ad.base.Logger;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

class AppInstallLoadListener implements NativeAppInstallAd.OnAppInstallAdLoadedListener {
    final int position;
    final AdxChannel adxChannel;
    final AdxAd adxAd;

    AppInstallLoadListener(AdxChannel adxChannel, AdxAd adxAd, int position) {
        this.adxChannel = adxChannel;
        this.adxAd = adxAd;
        this.position = position;
    }

    @Override
    public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
        if (appInstallAd != null) {
            // Locks on the shared cache so another thread never sees the wrapper in the cache
            // before its ad is set.
            synchronized (adxChannel.adCache) {
                Logger.d(AdxChannel.TAG, "AdxCacheManager get NativeAppInstallAd");
                adxAd.setNativeAd(new AdxNativeAd(appInstallAd));
                adxChannel.adCache.add(adxAd);
            }
            adxChannel.reportLoadResult(position, 200);
            Logger.d(AdxChannel.TAG, "load Adx ad success");
            // Removing message 3 stops the timeout handler from reporting a timeout after this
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
