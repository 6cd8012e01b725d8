/*
 * Sends a usage event: the origin code goes into a JSON object under safrom and is reported with
 * the action name through UsageStats.
 */
package com.syvabex.lockscreen.security;

import com.syvabex.lockscreen.UsageStats;

import org.json.JSONException;
import org.json.JSONObject;

public class EventLogger {
    public static void logEvent(String action, int from) {
        try {
            JSONObject json = new JSONObject();
            json.put("safrom", from);

            UsageStats.reportJson(action, json);
        } catch (JSONException e) {
        }
    }
}
