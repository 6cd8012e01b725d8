/*
 * A Button that hands touch events, size changes and drawing to a RippleEffect helper, so a ripple
 * is painted beneath the button's text. While a ripple is running, performClick passes the click
 * to the helper through tryRequestClick instead of calling listeners at once. The corner radius
 * and colors come from the ripple styled attributes, with fixed fallbacks. Disabling the button
 * dims it to 40% alpha.
 */
package com.syvabex.lockscreen.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.syvabex.lockscreen.Styleable;
import com.nineoldandroids.view.ViewHelper;

/**
 * Ripple Touch Effect Button. As style attributes
 * @see Styleable#ripple
 */
public class CommonRippleButton extends Button {

    private RippleEffect ripple;

    public CommonRippleButton(Context context) {
        // Delegates with null attributes, so initRipple gets no XML values and relies on the
        // fallbacks.
        this(context, null);
    }

    public CommonRippleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRipple(context, attrs);
    }

    public CommonRippleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRipple(context, attrs);
    }

    @TargetApi(21)
    public CommonRippleButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initRipple(context, attrs);
    }

    private void initRipple(Context context, AttributeSet attrs) {
        // Clearing the will-not-draw flag makes sure onDraw runs, which is where the ripple is
        // painted.
        setWillNotDraw(false);
        ripple = new RippleEffect(this);
        TypedArray arr = context.obtainStyledAttributes(attrs, Styleable.ripple);
        // Index 0 is the corner radius in pixels (default 0, square corners). Index 1 is the
        // ripple color (default mostly transparent black). Index 2 is the circle color (default
        // about half-transparent black).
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
        // The ripple sees every event first; the return value of super still decides whether the
        // event is consumed.
        ripple.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ripple is painted before super.onDraw, so the button's text is drawn on top of it.
        ripple.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public boolean performClick() {
        // While rippling, the click is handed to the helper, which decides when it is delivered;
        // returning true reports it as handled now.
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
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The disabled state shows as 40% opacity, set through the nineoldandroids helper rather
        // than the View method directly.
        ViewHelper.setAlpha(this, enabled ? 1.0f : 0.4f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The ripple needs the current size to bound its drawing; this runs on every size change,
        // including the first layout.
        ripple.setSize(w, h);
    }
}
