/*
 * A FrameLayout that draws a fading edge along its bottom only, acting as a shadow whose height
 * comes from lk_locker_listview_bottom_shadow_height. Every constructor calls init, so the setup
 * is the same however the view is created.
 */
package com.syvabex.lockscreen;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FrameLayoutWithBottomShadow extends FrameLayout {

    public FrameLayoutWithBottomShadow(Context context) {
        super(context);
        init();
    }

    public FrameLayoutWithBottomShadow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FrameLayoutWithBottomShadow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FrameLayoutWithBottomShadow(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    private void init() {
        // ViewGroups skip their own drawing by default; without this call the fading edge would
        // not be drawn.
        setWillNotDraw(false);

        setVerticalFadingEdgeEnabled(true);
        setFadingEdgeLength(getResources().getDimensionPixelSize(R.dimen.lk_locker_listview_bottom_shadow_height));
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        return 1;
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        return 0;
    }

}
