/*
 * Follows the same success path as the app-install listener, but for content ads. A non-null ad is
 * wrapped, cached under the list's lock and recorded with code 200 for its slot. The timeout
 * message is then dropped and the channel callback is told. A null ad does nothing.
 */
package com.duapps.ad.admob2;

import com.duapps.ad.base.Logger;
import com.google.android.gms.ads.formats.NativeContentAd;

class ContentLoadListener implements NativeContentAd.OnContentAdLoadedListener {
    final AdmobCacheManager manager;
    final AdmobNativeAd nativeAd;
    final int position;

    ContentLoadListener(AdmobCacheManager manager, AdmobNativeAd nativeAd, int position) {
        this.manager = manager;
        this.nativeAd = nativeAd;
        this.position = position;
    }

    public void onContentAdLoaded(NativeContentAd ad) {
        if (ad != null) {
            // The add holds the list's own monitor, so it is serialized with any other code that
            // locks the same list.
            synchronized (this.manager.cacheList) {
                Logger.debug("AdmobCacheManager", "Admob1CacheManager get NativeContentAd");
                this.nativeAd.setAdHolder(new NativeAdHolder(ad));
                this.manager.cacheList.add(this.nativeAd);
            }
            this.manager.handleLoadResult(this.position, 200);
            Logger.debug("AdmobCacheManager", "load Admob1 ad success");
            // Removing message 3 keeps TimeoutHandler from reporting a timeout for a load that has
            // already succeeded.
            this.manager.mHandler.removeMessages(3);
            Logger.debug("AdmobCacheManager", "mChannelCallBack: " + this.manager.channelCallback);
            if (!(this.manager.channelCallback == null)) {
                this.manager.channelCallback.loadAdSuccess("admob1", this.manager.placementId);
                Logger.debug("AdmobCacheManager", "mChannelCallBack: loadAdSuccess ...");
            }
        }
    }
}
