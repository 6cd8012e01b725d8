/*
 * Receives the outcome of one click request and only logs success or failure together with the
 * click URL; nothing is retried or passed on.
 */
package com.duapps.ad.mopub.report;

import com.duapps.ad.base.Logger;
import com.duapps.ad.mopub.model.ClickData;
import com.mopub.network.AdRequest;
import com.mopub.network.AdResponse;
import com.mopub.volley.VolleyError;

class ClickReporterListener implements AdRequest.Listener {

    final ClickReporter reporter;
    final ClickData clickData;

    ClickReporterListener(ClickReporter reporter, ClickData clickData) {
        this.clickData = clickData;
        this.reporter = reporter;
    }

    @Override
    public void onSuccess(AdResponse response) {
        Logger.debug(ClickReporter.TAG, "Mopub click success to report requestURL: " + clickData.clickUrl);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        Logger.debug(ClickReporter.TAG, "Mopub click fail to report requestURL: " + clickData.clickUrl);
    }
}
