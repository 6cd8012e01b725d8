/*
 * Handler callback that, for any message, records a blocked_ui event on the ad view, hides the
 * view and reports the message as handled.
 */
package io.presage.ads.view;

import android.os.Handler;
import android.os.Message;

class BlockedUiCallback implements Handler.Callback {


    final AdViewBase adView;

    BlockedUiCallback(AdViewBase adView) {
        this.adView = adView;
    }

    public boolean handleMessage(Message msg) {
        this.adView.reportEvent("blocked_ui", "Default behaviour closed the ad");
        this.adView.hide();
        return true;
    }
}
