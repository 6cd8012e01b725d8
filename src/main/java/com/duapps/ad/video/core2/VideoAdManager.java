/*
 * Static entry point that holds the active delegate, the application context and the registered
 * pids, and persists timestamps, per-pid configs and group ids through PrefsStore. init2 must run
 * first. It installs the delegate, prepares the disk downloader and image loader, hands PrefsStore
 * the delegate's preferences, parses the pid JSON and schedules a config fetch. Every preference
 * helper throws IllegalStateException until PrefsStore has been given its preferences. Several
 * other calls, such as loading ads, building request parameters and checking the network, simply
 * forward to the delegate.
 */
package com.duapps.ad.video.core2;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.duapps.ad.base.AdLoadCallback;
import com.duapps.ad.entity.AdModel;
import com.duapps.ad.video.core.ConfigHandler;
import com.duapps.ad.video.utils.DiskUrlDownloader;

import java.util.HashSet;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoAdManager {

    private static final String TAG = VideoAdManager.class.getSimpleName();

    private static boolean devMode;

    /**
     * Starts as the built-in delegate, so logging and reporting already have a target before init2
     * replaces it.
     */
    static VideoAdDelegate delegate = new VideoAdManagerDelegate();
    /**
     * A set, so repeated adds of the same pid keep a single entry.
     */
    static HashSet<Integer> pids = new HashSet<>();

    /**
     * Maps each registered pid to its non-empty upid taken from the pid JSON.
     */
    private static SparseArray<String> upidMap = new SparseArray<>();

    public static Context context;

    public static void logDebug(String msgName, String msg) {
        delegate.logInfo(1, "vSDK-" + msgName, msg);
    }

    /**
     * The context argument is ignored. Storage goes through PrefsStore, which needs init2 to have
     * installed preferences.
     */
    private static String getPrefString(Context context, String key, String defValue) {
        return PrefsStore.getString(key, defValue);
    }

    private static void putPrefString(Context context, String key, String value) {
        PrefsStore.setString(key, value);
    }

    /**
     * Lets the delegate record the pid first, then adds it to the local set.
     */
    private static void addPid(Context context, int pid) {

        delegate.recordPid(context, pid);


        pids.add(pid);

    }

    private static long getPrefLong(Context context, String key, long defValue) {
        return PrefsStore.getLong(key, defValue);
    }

    private static void putPrefLong(Context context, String key, long value) {
        PrefsStore.setLong(key, value);
    }


    public static List<String> getDownloadList(Context context, int pid) {
        return delegate.getIdList(context, pid, "download");
    }

    /**
     * pids is a JSON object string such as {"video":[{"pid":3,"upid":"a"}]}, parsed by parsePids.
     * The delegate argument replaces the current one for every later call.
     */
    public static void init2(Context context, String pids, VideoAdDelegate delegate) {
        VideoAdManager.context = context;
        VideoAdManager.delegate = delegate;
        // 下载模块初始化
        DiskUrlDownloader.getInstance().init(context, ".ducache/.video");
        // 初始化image loader
        ImageLoaderHelper.initImageLoader(context);
        // Must come before parsePids, because saving ugid and vgid writes through PrefsStore and
        // would otherwise throw.
        PrefsStore.init(delegate.getPrefs(context));

        parsePids(context, pids);

        new ConfigHandler(context).scheduleFetch();
    }

    /**
     * Any value other than prod, dev or test is still passed to ConfigHandler but leaves devMode
     * unchanged, and devMode starts as false.
     */
    public static void setEnvironment(String env) {
        ConfigHandler.setEnvironment(env);
        if ("prod".equals(env)) {
            devMode = false;
        } else if ("dev".equals(env) || "test".equals(env)) {
            devMode = true;
        }
    }

    /**
     * Returns 0 when no client time has been saved.
     */
    public static long getClientTime(Context context) {
        return getPrefLong(context, "ls_video_client", 0L);
    }

    public static void saveClientTime(Context context) {
        putPrefLong(context, "ls_video_client", System.currentTimeMillis());
    }

    public static void saveVideoConfig(Context context, int pid, String config) {
        putPrefString(context, "video_config_" + pid, config);
    }

    public static void saveServerTime(Context context, long serverTime) {
        putPrefLong(context, "ls_video_server", serverTime);
    }

    /**
     * Unlike saveServerTime, this stores the local clock under the server-time key.
     */
    public static void updateServerTime(Context context) {
        putPrefLong(context, "ls_video_server", System.currentTimeMillis());
    }

    public static long getServerTime(Context context) {
        return getPrefLong(context, "ls_video_server", 0L);
    }

    public static List<NameValuePair> getRequestParams(Context context) {
        return delegate.getRequestParams(context);
    }

    /**
     * Example: {"video":[{"pid":5,"upid":"u","ugid":"g"},{"pid":0}]} saves ugid g and registers
     * pid 5 with upid u. The second entry is skipped because pid 0 is not positive. When several
     * entries carry ugid or vgid, the last non-empty one wins, because each save overwrites a
     * single key.
     */
    private static void parsePids(Context context, String pidsJson) {
        try {
            // IllegalArgumentException is not a JSONException, so an empty or null string escapes
            // to the caller of init2.
            if (TextUtils.isEmpty(pidsJson))
                throw new IllegalArgumentException("pidsJson cannot be null");
            // Malformed JSON, or an array item that is not an object, stops parsing in the
            // JSONException handler. Pids registered before that point stay registered.
            JSONObject root = new JSONObject(pidsJson);
            JSONArray videoArray = root.optJSONArray("video");
            if (videoArray != null) {
                int length = videoArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject json = videoArray.getJSONObject(i);
                    String ugid = json.optString("ugid");
                    String vgid = json.optString("vgid");
                    if (!TextUtils.isEmpty(ugid)) {
                        saveUgid(context, ugid);
                    }
                    if (!TextUtils.isEmpty(vgid)) {
                        saveVgid(context, vgid);
                    }
                    // A missing or non-numeric pid falls back to -1 and, like 0, is skipped
                    // together with its upid.
                    int pid = json.optInt("pid", -1);
                    if (pid > 0) {
                        VideoAdManager.addPid(context, pid);
                        String upid = json.optString("upid");
                        if (!TextUtils.isEmpty(upid)) {
                            upidMap.put(pid, upid);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            logDebug(TAG, "JSON parse Exception :" + e.getMessage());
        }
    }

    private static void saveUgid(Context context, String ugid) {
        putPrefString(context, "ugid", ugid);
    }


    private static void saveVgid(Context context, String vgid) {
        putPrefString(context, "vgid", vgid);
    }

    public static boolean isNetworkAvailable(Context context) {
        return delegate.isNetworkAvailable(context);
    }

    /**
     * Returns an empty string when no config has been saved for the pid.
     */
    public static String getVideoConfig(Context context, int pid) {
        return getPrefString(context, "video_config_" + pid, "");
    }

    public static boolean isDevMode() {
        return devMode;
    }

    /**
     * Returns the live set itself, so callers see later additions and can also modify it.
     */
    public static HashSet<Integer> getPids(Context context) {
        return pids;
    }

    /**
     * pos is handed to the delegate as its adType argument.
     */
    public static void loadAd(Context context, int count, int pid, AdLoadCallback<AdModel> listener, int pos) {
        delegate.requestAd(context, count, pid, listener, pos);
    }
}
