/*
 * Pluggable contract to which the video manager and stats reporter hand request parameters, pid
 * bookkeeping, ad loading, logging, JSON reports, events, preference storage and network checks.
 */
package com.duapps.ad.video.core2;

import android.content.Context;
import android.content.SharedPreferences;

import com.duapps.ad.base.AdLoadCallback;
import com.duapps.ad.entity.AdModel;

import java.util.List;

import org.apache.http.NameValuePair;

public interface VideoAdDelegate {

    List<NameValuePair> getRequestParams(Context context);

    void recordPid(Context context, int pid);

    List<String> getIdList(Context context, int pid, String idListName);

    void requestAd(Context context, int count, int pid, AdLoadCallback<AdModel> listener, int adType);

    /**
     * The manager passes level 1, a tag prefixed with vSDK- as msg, and the message text as extra.
     */
    void logInfo(int level, String msg, String extra);

    void reportJson(Context context, String json);

    void onEvent(Context context, String key, String json);

    SharedPreferences getPrefs(Context context);

    boolean isNetworkAvailable(Context context);
}
