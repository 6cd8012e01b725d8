/*
 * Ad view of type format that, after the base show, may schedule a timeout message using the SDK's
 * display timeout.
 */
package io.presage.ads.view;

import io.presage.core.SdkContext;
import io.presage.AdParameter;

public class FormatAdController extends AdViewBase {
    @Override
    public void show() {
        super.show();
        // Video and EULA ads get no display timeout.
        AdParameter adTypeParam = this.ad.getFormat().getParameter("ad_type");
        if ((adTypeParam == null || !("video".equals(adTypeParam.getValue())) && !("eula".equals(adTypeParam.getValue())))
                && timeoutHandler != null && !timeoutHandler.hasMessages(0)) {
            // Message 0 is delayed by the display timeout in milliseconds, the unit
            // sendEmptyMessageDelayed takes. The hasMessages check keeps a repeated show from
            // queuing a second one.
            this.timeoutHandler.sendEmptyMessageDelayed(0,
                    (long) SdkContext.getInstance().getDisplayTimeout());
        }

    }

    public String getViewType() {
        return "format";
    }
}
