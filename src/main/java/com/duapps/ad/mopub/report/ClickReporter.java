/*
 * Sends a MoPub click-tracking request for a ClickData through MoPub's shared Volley request
 * queue. Nothing is sent when the data or its click URL is null, or when the network is
 * unavailable. ClickReporterListener only logs the outcome.
 */
package com.duapps.ad.mopub.report;

import android.content.Context;

import com.duapps.ad.base.NetworkUtils;
import com.duapps.ad.base.Logger;
import com.duapps.ad.mopub.model.ClickData;
import com.mopub.common.AdFormat;
import com.mopub.network.AdRequest;
import com.mopub.network.Networking;
import com.mopub.volley.RequestQueue;

/**
 * Mopub click report
 */
public class ClickReporter {

    static final String TAG = ClickReporter.class.getSimpleName();

    private Context mContext = null;

    public ClickReporter(Context context) {
        this.mContext = context;
    }

    public void reportClick(ClickData clickData) {
        if (null != clickData) {
            sendClickRequest(clickData);
        }
    }

    private void sendClickRequest(ClickData clickData) {
        if (null == clickData || null == clickData.clickUrl) {
            Logger.debug(TAG, "Mopub MopubClickReporter.taskRequest(), 上报MoPub点击数据异常!");
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            Logger.debug(TAG, "Mopub MopubClickReporter.taskRequest(), 上报MoPub点击无网络!");
            return;
        }
        Logger.debug(TAG, "Mopub click requestURL: " + clickData.clickUrl);
        // The click URL is sent as a native-format AdRequest carrying the ad unit id, and the
        // listener keeps the ClickData for its log lines.
        AdRequest adRequest = new AdRequest(clickData.clickUrl, AdFormat.NATIVE, clickData.adUnitId, mContext,
                new ClickReporterListener(ClickReporter.this, clickData));
        // The request is only queued here; it completes asynchronously, with no retry.
        RequestQueue rq = Networking.getRequestQueue(mContext);
        rq.add(adRequest);
    }
}
