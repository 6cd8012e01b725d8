/*
 * Built-in fallback delegate. It records pids in the manager's set, logs at info level, and
 * returns an empty parameter list and a one-element id list. Ad requests, JSON reports and events
 * are no-ops.
 */
package com.duapps.ad.video.core2;

import android.content.Context;
import android.util.Log;

import com.duapps.ad.base.AdLoadCallback;
import com.duapps.ad.entity.AdModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

final class VideoAdManagerDelegate extends DefaultVideoDelegate {

    @Override
    public void recordPid(Context context, int pid) {
        VideoAdManager.pids.add(pid);
    }

    @Override
    public List<NameValuePair> getRequestParams(Context context) {
        List<NameValuePair> paramList = new ArrayList<>();
        return paramList;

    }

    @Override
    public List<String> getIdList(Context context, int pid, String idListName) {
        // The list holds only the requested list name, so getDownloadList yields ["download"].
        List<String> list = new ArrayList<>(2);
        list.add(idListName);
        return list;
    }


    @Override
    public void requestAd(Context context, int count, int pid, AdLoadCallback<AdModel> listener, int adType) {
    }

    @Override
    public void logInfo(int level, String msg, String extra) {
        // msg becomes the log tag and extra becomes the logged message.
        Log.i(msg, extra);
    }

    @Override
    public void reportJson(Context context, String json) {
    }

    @Override
    public void onEvent(Context context, String key, String json) {
    }
}
