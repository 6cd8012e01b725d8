/*
 * Relays SDK ad events for one cache slot back to the manager that created it. A failed load is
 * recorded under the slot's position with the SDK error code and then passed to the channel
 * callback as a load error. An opened ad is reported as a click and passed to the manager's click
 * listener. Close, leave-application and loaded events are ignored.
 */
package com.duapps.ad.admob2;

import com.duapps.ad.base.Logger;
import com.duapps.ad.stats.AdStatsReporter2;

class AdmobCacheCallback implements AdCallback {
    final AdmobCacheManager manager;
    final int position;

    AdmobCacheCallback(AdmobCacheManager manager, int position) {
        this.manager = manager;
        this.position = position;
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int i) {
        this.manager.handleLoadResult(this.position, i);
        Logger.debug("AdmobCacheManager", "load Admob1 ad fail errorCode==" + i);
        Logger.debug("AdmobCacheManager", "mChannelCallBack: " + this.manager.channelCallback);
        if (!(this.manager.channelCallback == null)) {
            this.manager.channelCallback.loadAdError("admob1", this.manager.placementId);
            Logger.debug("AdmobCacheManager", "mChannelCallBack: loadAdError ...");
        }
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
        AdStatsReporter2.reportClick(this.manager.mContext, this.manager.unitId);
        if (!(this.manager.clickListener == null)) {
            this.manager.clickListener.onAdClick();
        }
    }
}
