/*
 * Receives an app-install native ad from the SDK, wraps it in the pre-built AdmobNativeAd for its
 * slot and adds it to the manager's cache. It then records success for the slot, cancels the
 * pending timeout message and tells the channel callback. A null ad is ignored, which leaves any
 * timeout message in place.
 */
package com.duapps.ad.admob2;

import com.duapps.ad.base.Logger;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

class AppInstallLoadListener implements NativeAppInstallAd.OnAppInstallAdLoadedListener {
    final AdmobCacheManager manager;
    final AdmobNativeAd nativeAd;
    final int position;

    AppInstallLoadListener(AdmobCacheManager manager, AdmobNativeAd nativeAd, int position) {
        this.manager = manager;
        this.nativeAd = nativeAd;
        this.position = position;
    }

    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
        if (ad != null) {
            synchronized (this.manager.cacheList) {
                Logger.debug("AdmobCacheManager", "Admob1CacheManager get NativeAppInstallAd");
                // The holder is set before the add, so the cached item already has its content and
                // load time when other code sees it.
                this.nativeAd.setAdHolder(new NativeAdHolder(ad));
                this.manager.cacheList.add(this.nativeAd);
            }
            this.manager.handleLoadResult(this.position, 200);
            Logger.debug("AdmobCacheManager", "load Admob1 ad success");
            this.manager.mHandler.removeMessages(3);
            Logger.debug("AdmobCacheManager", "mChannelCallBack: " + this.manager.channelCallback);
            if (!(this.manager.channelCallback == null)) {
                this.manager.channelCallback.loadAdSuccess("admob1", this.manager.placementId);
                Logger.debug("AdmobCacheManager", "mChannelCallBack: loadAdSuccess ...");
            }
        }
    }
}
