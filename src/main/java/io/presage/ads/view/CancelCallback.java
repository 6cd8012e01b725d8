/*
 * Handler callback that sends the cancel action when the view's ad is not enabled. It returns true
 * only in that case, so otherwise the message passes on to the handler's own handling.
 */
package io.presage.ads.view;

import android.os.Handler;
import android.os.Message;

class CancelCallback implements Handler.Callback {


    final AdViewBase adView;

    CancelCallback(AdViewBase adView) {
        this.adView = adView;
    }

    public boolean handleMessage(Message msg) {
        boolean handled = false;
        if (!this.adView.ad.getEnabled()) {
            this.adView.handleAction("cancel");
            handled = true;
        }
        return handled;
    }
}
