package com.syvabex.lockscreen.ad.toolbox;

import android.content.Context;

import com.nostra13.universalimageloader.a.b.a.c;
import com.nostra13.universalimageloader.b.f;
import com.nostra13.universalimageloader.core.g;
import com.nostra13.universalimageloader.core.h;

import java.io.File;

public class ImageLoaderProvider {

    private static boolean initialized = false;
    private static boolean enabled = true;

    private static void initImageLoader(Context context) {
        File cacheDir = f.dc(context);
        // 10 * 1024 * 1024 = 10485760 bytes.
        g config = new h(context).cE(10 * 1024 * 1024)
                .a(new com.nostra13.universalimageloader.a.a.a.b_2(cacheDir))
                .a(new c()).wW();
        com.nostra13.universalimageloader.core.f.kx().a(config);
    }

    public static com.nostra13.universalimageloader.core.f getImageLoader(Context context) {
        // Double-checked so configuration runs at most once across threads. initialized is set
        // only after initImageLoader returns, so a throw there lets the next call retry.
        if (enabled && !initialized) {
            synchronized (ImageLoaderProvider.class) {
                if (enabled && !initialized) {
                    initImageLoader(context);
                    initialized = true;
                }
            }
        }
        // The shared instance is returned even when enabled is false and configuration never ran.
        return com.nostra13.universalimageloader.core.f.kx();
    }
}
