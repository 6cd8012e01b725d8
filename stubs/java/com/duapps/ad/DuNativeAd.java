/*
 * Stand-in for the ad SDK's native ad (the SDK is not served by any registry and an ad service is
 * not rebuilt here). It answers every load with "no fill", unless a test's own call to hand()
 * gives it an ad: fill() then fetches that ad ahead into the cache, where getDuAdData() finds it,
 * and the next load delivers it through onAdLoaded; a click on the view registered for that ad
 * reaches onClick.
 */
package com.duapps.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.duapps.ad.entity.a.d;

public class DuNativeAd {
    private final int pid;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DuAdListener listener;
    private d handed;
    private d current;

    public DuNativeAd(Context context, int pid) {
        this.pid = pid;
    }

    public int getPid() {
        return pid;
    }

    public void setMobulaAdListener(DuAdListener listener) {
        this.listener = listener;
    }

    /** A test's own call: the next load delivers this ad. */
    public void hand(d ad) {
        handed = ad;
    }

    public void fill() {
        if (handed != null) {
            current = handed;
            current.owner = this;
            handed = null;
        }
    }

    /** Delivers the ad handed since the last load, fetched ahead or not; else "no fill". */
    public void load() {
        final d ad = handed != null ? handed : current;
        handed = null;
        current = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (ad == null) {
                    listener.onError(DuNativeAd.this, AdError.NO_FILL);
                } else {
                    current = ad;
                    ad.owner = DuNativeAd.this;
                    listener.onAdLoaded(DuNativeAd.this);
                }
            }
        });
    }

    public d getDuAdData() {
        return current;
    }

    public void click() {
        if (listener != null) {
            listener.onClick(this);
        }
    }
}
