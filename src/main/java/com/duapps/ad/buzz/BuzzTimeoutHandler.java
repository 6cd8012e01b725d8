/*
 * Main-looper handler for the timeout message that BuzzCache posts before each trending request.
 * The listener removes that message when views arrive, so the timeout only fires when no views
 * came back in time.
 */
package com.duapps.ad.buzz;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.duapps.ad.base.Logger;

class BuzzTimeoutHandler extends Handler {
    final BuzzCache cache;

    BuzzTimeoutHandler(BuzzCache cache, Looper looper) {
        super(looper);
        this.cache = cache;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Clears refreshing so a later refresh can request again, then notifies the
            // channel callback.
            case 3:
                this.cache.refreshing = false;
                Logger.d(BuzzCache.TAG, "mChannelCallBack: " + this.cache.channelCallback);
                // Without a channel callback, the timeout only resets the flag.
                if (this.cache.channelCallback != null) {
                    this.cache.channelCallback.loadAdTimeout("buzz", this.cache.notifyOnError);
                    Logger.d(BuzzCache.TAG, "mChannelCallBack: loadAdTimeout ...");
                    return;
                }
                return;
            default:
                return;
        }
    }
}
