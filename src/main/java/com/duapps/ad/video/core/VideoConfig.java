/*
 * Per-slot video configuration. loadConfig reads the stored JSON string for a type and keeps one
 * JSON object per channel key, falling back to an empty config when nothing is stored or parsing
 * fails. isForced and requiresConnect answer per-channel questions, with fixed answers for an
 * empty config.
 */
package com.duapps.ad.video.core;

import android.content.Context;
import android.text.TextUtils;

import com.duapps.ad.video.core2.VideoAdManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoConfig {
    /**
     * true only for configs built without JSON; both query methods short-circuit on it.
     */
    private boolean empty = false;
    private Map<String, JSONObject> configs = new HashMap();
    private List<String> slotKeys = new LinkedList();
    /**
     * from the stored sid when parsed, otherwise the requested type, or -1 from createEmpty.
     */
    private int slotId;

    private VideoConfig(int type) {
        this.slotId = type;
        this.empty = true;
    }

    private VideoConfig(int type, JSONObject json) {
        JSONObject config;
        this.slotId = type;
        Iterator keys = json.keys();

        while (keys.hasNext()) {
            String key = (String) keys.next();
            this.slotKeys.add(key);
            // a key whose value is not an object maps to null, which the query methods treat as a
            // missing channel.
            config = json.optJSONObject(key);
            this.configs.put(key, config);
        }

    }

    public static VideoConfig loadConfig(Context context, int type) {
        VideoConfig videoConfig = null;
        try {
            String config = VideoAdManager.getVideoConfig(context, type);
            if (!TextUtils.isEmpty(config)) {
                // the slot id of the result comes from sid in the stored JSON, not from the type
                // argument.
                videoConfig = parseConfig(new JSONObject(config));
            } else {
                videoConfig = new VideoConfig(type);
            }
        } catch (Exception e) {
            videoConfig = new VideoConfig(type);
            VideoAdManager.logDebug("VideoConfig", e.getMessage());
        }
        return videoConfig;
    }

    private static VideoConfig parseConfig(JSONObject json) throws JSONException {
        // optInt gives 0 when sid is absent.
        int id = json.optInt("sid");
        String configStr = json.optString("config");
        // config must hold a JSON string; if absent, optString gives an empty string, which fails
        // to parse and sends loadConfig to its empty fallback.
        JSONObject object = new JSONObject(configStr);
        return new VideoConfig(id, object);
    }

    public static VideoConfig createEmpty() {
        return new VideoConfig(-1);
    }

    /**
     * an empty config forces every channel, a channel without config is not forced, and otherwise
     * force above 0 means forced.
     */
    public boolean isForced(String channel) {
        boolean forced;
        if (this.empty) {
            return true;
        }
        try {
            JSONObject config = this.configs.get(channel);
            if (config != null) {
                forced = config.optInt("force", 0) > 0;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return forced;
    }

    /**
     * an empty config never requires a connection and a missing channel always does; otherwise it
     * is required unless connectEvi is "all" or absent.
     */
    public boolean requiresConnect(String channel) {


        if (this.empty) {
            return false;
        }
        try {
            JSONObject config = (JSONObject) this.configs.get(channel);
            if (config != null) {
                return !"all".equals(config.optString("connectEvi", "all"));
            } else {
                return true;
            }
        } catch (Exception e) {
            return true;
        }
    }
}
