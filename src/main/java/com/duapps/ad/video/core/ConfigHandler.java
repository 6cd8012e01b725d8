/*
 * Handler that fetches video configuration on a repeating cycle. scheduleFetch queues message 9
 * with a delay based on the last saved client time, and each message 9 starts a VideoConfigFetcher
 * and queues itself again. setEnvironment picks which endpoint baseUrl holds.
 */
package com.duapps.ad.video.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.duapps.ad.base.AdExecutors;
import com.duapps.ad.video.core2.VideoAdManager;

public class ConfigHandler extends Handler {
    static final String LOG_TAG = ConfigHandler.class.getSimpleName();
    static String baseUrl = "https://api.ads.example/adunion/slot/fetchConfig?";
    private Context mContext;

    public ConfigHandler(Context context) {
        this.mContext = context;
    }

    /**
     * values other than prod, dev or test leave baseUrl unchanged.
     */
    public static void setEnvironment(String env) {
        if ("prod".equals(env)) {
            baseUrl = "https://api.ads.example/adunion/slot/fetchConfig?";
        } else if ("dev".equals(env) || "test".equals(env)) {
            baseUrl = "http://sandbox.ads.example:8124/adunion/slot/fetchConfig?";
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (9 == msg.what) {
            // drops any other queued message 9 so only one cycle stays pending.
            removeMessages(9);
            VideoConfigFetcher fetcher = new VideoConfigFetcher(this.mContext);
            // when this handler runs on the main looper the fetch goes to the shared executor;
            // otherwise it is posted back to this handler's own looper.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                AdExecutors.getExecutor().execute(fetcher);
            } else {
                post(fetcher);
            }
            // repeat after 21600000 ms, six hours.
            sendEmptyMessageDelayed(9, 21600000);
        }
        super.handleMessage(msg);
    }

    public void scheduleFetch() {
        long delay = 0;
        // with no network, nothing is scheduled.
        if (VideoAdManager.isNetworkAvailable(this.mContext)) {
            long lastCheck = VideoAdManager.getClientTime(this.mContext);
            long diff = System.currentTimeMillis() - lastCheck;
            // a saved time in the future, e.g. after a clock change, is reset and no fetch is
            // queued.
            if (diff < 0) {
                VideoAdManager.saveClientTime(this.mContext);
                return;
            } else if (diff <= 21600000) {
                delay = 21600000 - diff;
            }
            sendEmptyMessageDelayed(9, delay);
        }
    }
}
