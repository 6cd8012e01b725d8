/*
 * Runs on the given looper and handles the AdX load-timeout message for an AdxChannel. When
 * message 3 arrives, it tells the channel callback that loading timed out. The load listeners
 * remove pending message 3 on success, so the timeout fires only if no ad arrived first.
 */
package com.duapps.ad.adx;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.duapps.ad.base.Logger;

class AdxTimeoutHandler extends Handler {
    final AdxChannel adxChannel;


    AdxTimeoutHandler(AdxChannel adxChannel, Looper looper) {
        super(looper);
        this.adxChannel = adxChannel;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // load timeout
            case 3:
                Logger.d(AdxChannel.TAG, "mChannelCallBack: " + adxChannel.channelCallback);
                if (adxChannel.channelCallback != null) {
                    adxChannel.channelCallback
                            .loadAdTimeout("adx", adxChannel.adPlace);
                    Logger.d(AdxChannel.TAG, "mChannelCallBack: loadAdTimeout ...");
                }
                break;

            default:
                break;
        }
    }
}
