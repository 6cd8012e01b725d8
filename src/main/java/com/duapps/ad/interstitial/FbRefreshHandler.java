/*
 * Runs the cache's scheduled work on the main looper. Message 3 is the per-load timeout posted by
 * loadFbAd and only notifies the channel callback. Message 1029, posted by refresh(), marks the
 * cache as refreshing and starts one load per pending slot, picking placement ids round-robin.
 */
package com.duapps.ad.interstitial;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.duapps.ad.base.AdDataSourceStore;
import com.duapps.ad.base.Logger;

import java.util.List;

class FbRefreshHandler extends Handler {
    final FbInterstitialCache owner;

    FbRefreshHandler(FbInterstitialCache fbCache, Looper mainLooper) {
        super(mainLooper);
        owner = fbCache;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 3:
                Logger.d(FbInterstitialCache.TAG, "mChannelCallBack: " + owner.channelCallback);
                if (owner.channelCallback != null) {
                    // The timeout leaves the load callbacks and round counters alone.
                    owner.channelCallback.loadAdTimeout("fbis", owner.notifyOnError);

                    Logger.d(FbInterstitialCache.TAG, "mChannelCallBack: loadAdTimeout ...");
                }
                break;
            case 1029:
                owner.refreshing = true;
                for (int i = 0; i < owner.pendingLoads; i++) {
                    // The id list is fetched again on every iteration.
                    List<String> ids = AdDataSourceStore.getInstance(owner.mContext).getDataSources(owner.placementId);
                    if (ids != null && ids.size() != 0) {
                        Logger.d(FbInterstitialCache.TAG, "开始拉取FBInterstitial广告数据 SID = " + owner.placementId);
                        // Rotate through the configured placement ids.
                        String fbId = ids.get(owner.nextSourceIndex++ % ids.size());
                        Logger.d(FbInterstitialCache.TAG, "FBInterstitial  DataSource FBInterstitialId = " + fbId);
                        // Example: ids [a, b] with nextSourceIndex 3 picks b and leaves the index
                        // at 4.
                        owner.loadFbAd(fbId);
                        continue;
                    }
                    // With no ids configured, the whole round is abandoned and flagged as failed,
                    // and the counters are reset so a later refresh can try again.
                    owner.pendingLoads = 0;
                    owner.refreshing = false;
                    owner.lastLoadFailed = true;
                    owner.inFlightCount.set(0);
                    break;
                }
                break;
        }
    }
}
