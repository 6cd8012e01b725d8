package com.duapps.ad.video.core2;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoaderHelper {

    /**
     * Sets a memory cache of 30 * 1024 * 1024 = 31457280 bytes on the builder. It calls init on the shared
     * ImageLoader instance.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheSize(30 * 1024 * 1024)
                .build();
        ImageLoader.getInstance().init(config);
    }

    public static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }
}
