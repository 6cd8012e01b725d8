/*
 * Sends one MoPub impression request for each URL in an ImpressionData's JSON array, all through
 * the shared Volley queue. The null-data, null-array and network checks run once before the loop.
 * Each request gets its own listener, which only logs the result.
 */
package com.duapps.ad.mopub.report;

import android.content.Context;

import com.duapps.ad.base.NetworkUtils;
import com.duapps.ad.base.Logger;
import com.duapps.ad.mopub.model.ImpressionData;
import com.mopub.common.AdFormat;
import com.mopub.network.AdRequest;
import com.mopub.network.Networking;
import com.mopub.volley.RequestQueue;

import org.json.JSONArray;
import org.json.JSONException;

public class ImpressionReporter {

    static final String TAG = ImpressionReporter.class.getSimpleName();

    private Context mContext = null;

    public ImpressionReporter(Context context) {
        this.mContext = context;
    }

    /**
     * 报展示
     */
    public void reportImpression(ImpressionData impressionData) {
        if (null != impressionData) {
            dispatchImpressions(impressionData);
        }
    }

    /**
     * Each URL becomes a separate native-format AdRequest with the same ad unit id, and its
     * listener gets that URL for logging.
     */
    private void sendImpressionRequest(ImpressionData impressionData, String requestUrl) {
        AdRequest adRequest = new AdRequest(requestUrl, AdFormat.NATIVE, impressionData.adUnitId, mContext,
                new ImpressionReporterListener(ImpressionReporter.this, requestUrl));
        RequestQueue rq = Networking.getRequestQueue(mContext);
        rq.add(adRequest);
    }

    private void dispatchImpressions(ImpressionData impressionData) {
        if (null == impressionData || null == impressionData.impressionUrls) {
            Logger.debug(TAG, "Mopub MopubClickReporter.taskRequest(), 上报MoPub展示数据异常!");
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            Logger.debug(TAG, "Mopub MopubImpressionReporter.taskRequest(), 上报MoPub展示无网络!");
            return;
        }

        JSONArray jsonArray = impressionData.impressionUrls;
        // If reading an entry throws, the remaining URLs are skipped, while earlier ones are
        // already queued and still go out.
        try {
            int arrayLen = jsonArray.length();
            for (int i = 0; i < arrayLen; i++) {
                String requestUrl = jsonArray.getString(i);
                Logger.debug(TAG, "Mopub Impression requestURL: " + requestUrl);
                // e.g. an array of three URLs queues three independent requests, one per loop
                // pass.
                sendImpressionRequest(impressionData, requestUrl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
