package com.syvabex.lockscreen.ad.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {
    
    public RoundedImageView(Context context) {
        super(context);
    }
    
    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Replaces the current drawable. radius is in pixels; cornerFlags bits are 1 top-left, 2
     * top-right, 4 bottom-left, 8 bottom-right.
     */
    public void setRoundedBitmap(Bitmap mBitmap, int radius, int cornerFlags) {
        setImageDrawable(new RoundedDrawable(mBitmap, radius, cornerFlags));
    }
}
