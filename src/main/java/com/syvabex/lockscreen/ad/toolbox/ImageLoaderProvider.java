package com.syvabex.lockscreen.ad.toolbox;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class ImageLoaderProvider {

    private static boolean initialized = false;
    private static boolean enabled = true;

    private static void initImageLoader(Context context) {
        File cacheDir = StorageUtils.getCacheDirectory(context);
        // 10 * 1024 * 1024 = 10485760 bytes.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).memoryCacheSize(10 * 1024 * 1024)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .memoryCache(new WeakMemoryCache()).build();
        ImageLoader.getInstance().init(config);
    }

    public static ImageLoader getImageLoader(Context context) {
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
        return ImageLoader.getInstance();
    }
}
