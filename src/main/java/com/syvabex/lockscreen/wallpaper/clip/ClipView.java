/*
 * Full-size overlay view whose drawn size serves as the crop frame. Each draw records the current
 * width and height and, while a listener is set, notifies it, so ClipPictureActivity clears the
 * listener in order to react only once.
 */
package com.syvabex.lockscreen.wallpaper.clip;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class ClipView extends View {

    /**
     * Both values stay -1 until the first onDraw; read them only after onClipReady has fired.
     */
    private int clipWidth = -1;
    private  int clipHeight = -1;

    private ClipReadyListener listener;

    public ClipView(Context context) {
        super(context);
    }

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        clipWidth = getWidth();
        clipHeight = getHeight();
        if(listener != null) {
            listener.onClipReady();
        }
    }

    public int getClipWidth() {
        return clipWidth;
    }

    public int getClipHeight() {
        return clipHeight;
    }

    public void setClipReadyListener(ClipReadyListener listener) {
        this.listener = listener;
    }

    public void clearClipReadyListener() {
        this.listener = null;
    }
}
