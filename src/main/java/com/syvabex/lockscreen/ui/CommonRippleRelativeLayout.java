/*
 * Adds ripple touch feedback to a RelativeLayout by routing touch events, size changes and drawing
 * into a RippleEffect. Only the XML-style constructors exist, so an instance built in code must
 * pass attributes, or null. Clicks during a running ripple are deferred to the helper.
 */
package com.syvabex.lockscreen.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.syvabex.lockscreen.Styleable;

/**
 * Ripple Touch Effect RelativeLayout. As style attributes
 * @see Styleable#ripple
 */
public class CommonRippleRelativeLayout extends RelativeLayout {

    private RippleEffect ripple;

    public CommonRippleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRipple(context, attrs);
    }

    public CommonRippleRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRipple(context, attrs);
    }

    private void initRipple(Context context, AttributeSet attrs) {
        // Clears the ViewGroup default so that onDraw runs and the ripple can be painted.
        setWillNotDraw(false);
        ripple = new RippleEffect(this);
        TypedArray arr = context.obtainStyledAttributes(attrs, Styleable.ripple);
        // Index 0 is the corner radius in pixels (default 0). Index 1 is the ripple color (default
        // mostly transparent black). Index 2 is the circle color (default about half-transparent
        // black).
        int cornerRadius = arr.getDimensionPixelSize(0, 0);
        int color = arr.getColor(1, 0x09000000);
        int circleColor = arr.getColor(2, 0x80000000);
        ripple.setCornerRadius(cornerRadius);
        ripple.setRippleColor(color);
        ripple.setCircleColor(circleColor);
        arr.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The ripple sees each event before super decides whether it is consumed.
        ripple.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Painted before the children, which draw over it.
        ripple.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public boolean performClick() {
        // While rippling, the helper takes the click and true is returned at once.
        if (ripple.isRippling()) {
            ripple.tryRequestClick();
            return true;
        } else {
            return super.performClick();
        }
    }

    public void setGuideRippleListener(RippleListener listener) {
        ripple.setGuideRippleListener(listener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the ripple's bounds in step with the layout size.
        ripple.setSize(w, h);
    }
}
