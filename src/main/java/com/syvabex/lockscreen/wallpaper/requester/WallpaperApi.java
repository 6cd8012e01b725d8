/*
 * Receives either a parsed response, possibly null, or a failure signal.
 */
package com.syvabex.lockscreen.wallpaper.requester;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.wallpaper.requester.ListResponseData.WallpaperInfo;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.List;
import java.util.Locale;

/**
 * Fetches one page of a wallpaper category from the server with Volley, parses the JSON body into
 * ListResponseData, and hands its list to a ListRequestCallback. All requests share one
 * RequestQueue that is built on first use. Each request carries the same tag, so cancelRequests
 * can drop every request in flight at once; the queue is then stopped and discarded, and the next
 * request builds a fresh one.
 */
class WallpaperApi {

    /**
     * type is the server category key and page is the counter kept by WallpaperRequester, so the
     * first request for a key sends page=0. Each page asks for 30 items, and the default locale's
     * country goes in _branch. The lockscreen.wallpaper.url property points it at another server.
     */
    private static String buildUrl(int type, int page) {
        return String.format(
                Locale.US,
                "%s/mobowp/getList?_branch=%s&order=2&type=%s&width=480&height=800&page=%d&count=30&_language=en_US",
                System.getProperty("lockscreen.wallpaper.url", "http://wallpaper.example"),
                Locale.getDefault().getCountry(), String.valueOf(type), page);
    }

    public static void request(int type, int page,
            final ListRequestCallback<List<WallpaperInfo>> callback) {
        StringRequest sr = new StringRequest(buildUrl(type, page), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    ListResponseData data = JSON.parseObject(response,
                            ListResponseData.class);
                    // A null parse result is passed on as a null list, which WallpaperRequester
                    // treats like an empty page and marks the category exhausted.
                    if (callback != null) {
                        if (data == null) {
                            callback.onResponse(null);
                        } else {
                            callback.onResponse(data.getList());
                        }
                    }
                } catch (JSONException e) {
                    if (callback != null) {
                        callback.onError();
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    callback.onError();
                }
            }
        });
        // cancelRequests matches on this tag, so every request from this class can be cancelled
        // together.
        sr.setTag("WallpaperRequester");
        getRequestQueue().add(sr);
    }

    static RequestQueue requestQueue;

    /**
     * Built from the application context on first use, and built again after cancelRequests
     * discards it.
     */
    private static RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(LockerApp.instance);
        }
        return requestQueue;
    }

    public static void cancelRequests() {
        if (requestQueue != null) {
            requestQueue.cancelAll("WallpaperRequester");
            requestQueue.stop();
            requestQueue = null;
        }
    }
}
