/*
 * Builds statistics records as JSON strings and passes them to the manager's current delegate.
 * Show and download records go through onEvent, using the caller's type as the event key. Group,
 * cache-error and video-end records go through reportJson. Serialization errors are swallowed, so
 * a failing record is dropped silently.
 */
package com.duapps.ad.video.core2;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONStringer;

public class VideoStatsReporter {

    private static void reportJson(Context context, String json) {
        VideoAdManager.delegate.reportJson(context, json);
    }

    private static void sendEvent(Context context, String key, String json) {
        VideoAdManager.delegate.onEvent(context, key, json);
    }

    /**
     * Writes key, sid, vs and ts, then each extra param, then vpt only when the played time is
     * positive. Params whose value is not a String, an Integer or a long[] are skipped, and a null
     * value is skipped as well because instanceof fails. The catch covers every Exception, so a
     * null element in params drops the whole report instead of throwing.
     */
    public static void reportShow(Context context, String type, int pid, int videoSource, long videoPlayedTime, StatsParam... params) {
        try {
            JSONStringer s = new JSONStringer().object()
                    .key("key").value("show")
                    .key("sid").value(pid)
                    .key("vs").value(videoSource)
                    .key("ts").value(System.currentTimeMillis());// 附加参数
            // A null varargs array, or an empty one, adds no extra fields.
            if (params != null && params.length > 0) {
                for (StatsParam param : params) {
                    if (param.value instanceof String) {
                        s = s.key(param.key).value((String) param.value);
                    } else if (param.value instanceof Integer) {
                        int valueInteger = (Integer) param.value;
                        s = s.key(param.key).value(valueInteger);
                    } else if (param.value instanceof long[]) {
                        s = s.key(param.key).array();
                        long[] ids = (long[]) param.value;
                        for (long id : ids) {
                            s.value(id);
                        }
                        s.endArray();
                    }
                }
            }

            if (videoPlayedTime > 0) {
                s.key("vpt").value(videoPlayedTime);
            }

            s.endObject();
            sendEvent(context, type, s.toString());
        } catch (Exception e) {
            // ignore
        }
    }

    private static void reportShowWithParams(Context context, String type, int pid, int videoSource, long videoPlayedTime, StatsParam... params) {
        reportShow(context, type, pid, videoSource, videoPlayedTime, params);
    }

    /**
     * 下载 统计
     */
    public static void reportDownload(Context context, int pid, int videoSource, String logId, long id, int mute, int ot) {
        // Passing -1 as played time means no vpt field is written. The record is sent under the
        // download event key with logid, a single-element ids array, mute and ot.
        reportShowWithParams(context, "download", pid, videoSource, -1, new StatsParam("logid", logId),
                new StatsParam("ids", new long[]{id}),
                new StatsParam("mute", mute),
                new StatsParam("ot", ot));
    }

    /**
     * from "unity" gives key utgr, "vungle" gives vggr, and anything else, including null, gives
     * videogr.
     */
    public static void reportGroup(Context context, String from, String state, int pid) {
        String prefix = "video";
        if ("unity".equals(from)) {
            prefix = "ut";
        } else if ("vungle".equals(from)) {
            prefix = "vg";
        }
        try {
            JSONStringer js = new JSONStringer().object()
                    .key("key").value(prefix + "gr")
                    .key("sid").value(pid)
                    .key("st").value(state)
                    .key("ts").value(System.currentTimeMillis())
                    .endObject();
            reportJson(context, js.toString());
        } catch (JSONException e) {
        }
    }

    public static void reportCacheError(Context context, int code, long tsi) {
        try {
            JSONStringer s = new JSONStringer().object()
                    .key("key").value("vce")
                    .key("co").value(code)
                    .key("tsi").value(tsi)
                    .key("ts").value(System.currentTimeMillis())
                    .endObject();
            reportJson(context, s.toString());
        } catch (JSONException e) {
        }
    }


    /**
     * Sends through the context stored by init2, which is null if init2 has not run.
     */
    public static void reportVideoEnd(long tsi, String logId, long ids, int vpt) {
        try {
            JSONStringer s = new JSONStringer().object()
                    .key("key").value("vde")
                    .key("id").value(ids)
                    .key("logid").value(logId)
                    .key("tsi").value(tsi)
                    .key("len").value(vpt)
                    .key("ts").value(System.currentTimeMillis())
                    .endObject();
            reportJson(VideoAdManager.context, s.toString());
        } catch (JSONException e) {
            // ignore
        }
    }

}
