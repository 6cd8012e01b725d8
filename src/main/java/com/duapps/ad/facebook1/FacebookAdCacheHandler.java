/*
 * Runs on the given looper and acts only on what=3, the load timeout, by telling the cache's
 * channel callback that facebook1 timed out for the cache's placement id. Any other message code
 * is ignored.
 */
package com.duapps.ad.facebook1;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.duapps.ad.base.Logger;

class FacebookAdCacheHandler extends Handler {

    final FacebookAdCache cache;

    FacebookAdCacheHandler(FacebookAdCache cache, Looper looper) {
        super(looper);
        this.cache = cache;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // load timeout
            case 3:
                Logger.d("FbCache", "mChannelCallBack: " + cache.channelCallback);
                if (cache.channelCallback != null) {
                    cache.channelCallback.onLoadTimeout("facebook1", cache.placementId);
                    Logger.d("FbCache", "mChannelCallBack: loadAdTimeout ...");
                }
                break;
        }
    }
}
