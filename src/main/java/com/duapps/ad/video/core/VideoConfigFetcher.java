/*
 * Builds one config request for every stored pid, sends it through NetworkRequest, and saves each
 * returned video entry to VideoAdManager under its sid. run() is the entry point, and the
 * anonymous callback reads the start time captured there so that each report carries the elapsed
 * milliseconds. The stored server time is passed with the request, and the server time from the
 * reply is saved back before the body is examined. A parse failure reports -101 and a bad URL
 * reports -102; a reply with a body that is not 304, and any fetch failure, reports its own code.
 */
package com.duapps.ad.video.core;

import android.content.Context;
import android.os.SystemClock;

import com.duapps.ad.base.HttpResponse;
import com.duapps.ad.base.NetworkRequest;
import com.duapps.ad.base.ResponseCallback;
import com.duapps.ad.video.core2.VideoAdManager;
import com.duapps.ad.video.core2.VideoStatsReporter;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.List;

/**
 * 服务器获取配置
 */
class VideoConfigFetcher implements Runnable {

    Context mContext;

    public VideoConfigFetcher(Context context) {
        mContext = context;
    }

    /**
     * Throws JSONException when the reply lacks a "datas" object or its "list" array. Entries that
     * are not objects are skipped, and an entry without "sid" is saved under 0 because optInt
     * defaults to it. The client time is saved only after the loop finishes, so a throw leaves it
     * unchanged.
     */
    final void storeVideoList(JSONObject result) throws JSONException {
        JSONObject configData = result.getJSONObject("datas");
        JSONArray videoArray = configData.getJSONArray("list");
        VideoAdManager.logDebug(ConfigHandler.LOG_TAG, "vc -->: " + videoArray.toString());
        for (int i = 0; i < videoArray.length(); i++) {
            JSONObject videoData = videoArray.optJSONObject(i);
            if (videoData != null) {
                int pid = videoData.optInt("sid");
                VideoAdManager.saveVideoConfig(mContext, pid, videoData.toString());
            }
        }

        VideoAdManager.saveClientTime(mContext);
    }

    @Override
    public void run() {
        // Elapsed realtime is monotonic, so the durations reported below are not affected by
        // wall-clock changes.
        final long reqTime = SystemClock.elapsedRealtime();
        try {
            List params = VideoAdManager.getRequestParams(mContext);
            HashSet<Integer> pids = VideoAdManager.getPids(mContext);

            StringBuilder sb = new StringBuilder();
            for (Integer value : pids) {
                sb.append(value).append(",");
            }
            String strPids = sb.toString();
            // Drops the trailing comma: pids {3, 7} give "3,7," and then "3,7"; with no pids the
            // string stays empty.
            if (strPids.length() > 1) {
                strPids = strPids.substring(0, strPids.length() - 1);
            }
            params.add(new BasicNameValuePair("sid", strPids));
            params.add(new BasicNameValuePair("res", "1080*460,244*244,170*170,108*108"));

            String paramString = URLEncodedUtils.format(params, "UTF-8");
            // The encoded query is appended directly to the base URL, so a malformed result ends
            // in the -102 branch.
            URL configUrl = new URL(ConfigHandler.baseUrl + paramString);
            VideoAdManager.logDebug(ConfigHandler.LOG_TAG, "get src config url: " + configUrl);
            NetworkRequest.fetch(configUrl, new ResponseCallback() {

                @Override
                public void onSuccess(int code, Object data) {
                    onResponse(code, (HttpResponse) data);
                }

                public void onResponse(int code, HttpResponse response) {
                    VideoAdManager.saveServerTime(mContext, response.serverTime);

                    JSONObject jsonData = response.json;
                    if (jsonData == null) {
                        VideoAdManager.logDebug(ConfigHandler.LOG_TAG, "getVC code :" + code + " ,\n responseJson is null!");
                    } else {
                        VideoAdManager.logDebug(ConfigHandler.LOG_TAG, "getVC code :" + code + " ,\n response: " + jsonData.toString());

                        // Within a non-null body, only a 304 and a parse failure return early; any
                        // other code, including a stored 200, falls through to the report below
                        // with that code.
                        if (HttpURLConnection.HTTP_OK == code && jsonData != null) {
                            try {
                                storeVideoList(jsonData);
                            } catch (JSONException e) {
                                VideoStatsReporter.reportCacheError(mContext, -101, SystemClock.elapsedRealtime() - reqTime);
                                return;
                            }
                        } else if (HttpURLConnection.HTTP_NOT_MODIFIED == code) {
                            // 服务器没有数据更新，全局配置不需要更新
                            return;
                        }

                        VideoStatsReporter.reportCacheError(mContext, code, SystemClock.elapsedRealtime() - reqTime);
                    }
                }

                @Override
                public void onFail(int code, String error) {
                    VideoAdManager.updateServerTime(mContext);

                    VideoStatsReporter.reportCacheError(mContext, code, SystemClock.elapsedRealtime() - reqTime);
                }
            }, VideoAdManager.getServerTime(mContext));
        } catch (MalformedURLException e) {
            VideoStatsReporter.reportCacheError(mContext, -102, SystemClock.elapsedRealtime() - reqTime);
        }
    }
}
