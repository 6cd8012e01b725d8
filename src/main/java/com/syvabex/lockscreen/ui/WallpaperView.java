/*
 * Wraps one ImageView that fills the frame with center-crop scaling. It is created in code, so the
 * view works with or without XML attributes; setImageBitmap forwards to it, and getImageView
 * exposes it for direct loading.
 */
package com.syvabex.lockscreen.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A wallpaper filling its frame, cropped to keep its aspect.
 */
public class WallpaperView extends FrameLayout {
    private final ImageView imageView;

    public WallpaperView(Context context) {
        this(context, null);
    }

    public WallpaperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
