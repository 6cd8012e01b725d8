/*
 * Runs on the given looper and turns message 3 into a load-timeout report to the manager's channel
 * callback. The load listeners remove that message on success, so it does not fire after an ad has
 * arrived. Other message codes are ignored.
 */
package com.duapps.ad.admob2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.duapps.ad.base.Logger;

class TimeoutHandler extends Handler {
    final AdmobCacheManager manager;

    TimeoutHandler(AdmobCacheManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            case 3:
                // load timed out
                Logger.debug("AdmobCacheManager", "mChannelCallBack: " + this.manager.channelCallback);
                // Without a channel callback the timeout is dropped silently.
                if (!(this.manager.channelCallback == null)) {
                    this.manager.channelCallback.loadAdTimeout("admob1", this.manager.placementId);
                    Logger.debug("AdmobCacheManager", "mChannelCallBack: loadAdTimeout ...");
                    return;
                }
                return;
            default:
                return;
        }
    }
}
