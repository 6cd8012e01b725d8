/*
 * Receives the outcome of one impression request and only logs success or failure together with
 * the URL it was built for; no retry follows a failure.
 */
package com.duapps.ad.mopub.report;

import com.duapps.ad.base.Logger;
import com.mopub.network.AdRequest;
import com.mopub.network.AdResponse;
import com.mopub.volley.VolleyError;

class ImpressionReporterListener implements AdRequest.Listener {

    final ImpressionReporter reporter;
    final String requestUrl;

    ImpressionReporterListener(ImpressionReporter reporter, String requestUrl) {
        this.requestUrl = requestUrl;
        this.reporter = reporter;
    }

    @Override
    public void onSuccess(AdResponse response) {
        Logger.debug(ImpressionReporter.TAG, "Mopub Impression success to report requestURL: " + requestUrl);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        Logger.debug(ImpressionReporter.TAG, "Mopub Impression fail to report requestURL: " + requestUrl);
    }
}
