/*
 * Concrete ad that reports user clicks and closes to its AdCallback as tracking events named click
 * and close.
 */
package io.presage.ads;

import android.content.Context;

import io.presage.common.AdCallback;
import io.presage.common.TrackingEvent;
import io.presage.core.SdkController;
import io.presage.helper.Permissions;

import org.json.JSONObject;

public class AdImpl extends BaseAd {

    public AdImpl(Context context, Permissions permissions, SdkController controller, JSONObject descriptor, AdCallback callback) {
        super(context, permissions, controller, descriptor, callback);
    }

    @Override
    public void onClick() {
        // With no callback set, a click is ignored.
        if (getCallback() != null) {
            getCallback().onEvent(TrackingEvent.fromName("click"));
        }
    }

    @Override
    public void onClose() {
        // The format holder is dismissed before the callback, and even when no callback is set.
        getFormatHolder().dismiss();
        if (getCallback() != null) {
            getCallback().onEvent(TrackingEvent.fromName("close"));
        }
    }

}
