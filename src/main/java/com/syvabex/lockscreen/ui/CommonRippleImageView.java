/*
 * Adds ripple touch feedback to an ImageView by passing touch events, size changes and drawing to
 * a RippleEffect. The view dims to 40% alpha when disabled. Ripple settings come from the ripple
 * styled attributes. When the view is built without attributes, it uses the same hard-coded values
 * that serve as attribute fallbacks. performClick is diverted to the helper while a ripple is
 * active.
 */
package com.syvabex.lockscreen.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.syvabex.lockscreen.Styleable;
import com.nineoldandroids.view.ViewHelper;

/**
 * Ripple Touch Effect ImageView. As style attributes
 * @see Styleable#ripple
 */
public class CommonRippleImageView extends ImageView {

    private RippleEffect ripple;

    public CommonRippleImageView(Context context) {
        super(context);
        // Unlike the other ripple views, null attributes are passed on explicitly and handled by
        // the else branch in initRipple.
        initRipple(context, null);
    }

    public CommonRippleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRipple(context, attrs);
    }

    private void initRipple(Context context, AttributeSet attrs) {
        setWillNotDraw(false);
        ripple = new RippleEffect(this);
        // Attributes are read only when present; both branches end up with the same values
        // whenever no attribute is set.
        if (attrs != null) {
            TypedArray arr = context.obtainStyledAttributes(attrs, Styleable.ripple);
            int cornerRadius = arr.getDimensionPixelSize(0, 0);
            int color = arr.getColor(1, 0x09000000);
            int circleColor = arr.getColor(2, 0x80000000);
            ripple.setCornerRadius(cornerRadius);
            ripple.setRippleColor(color);
            ripple.setCircleColor(circleColor);
            arr.recycle();
        } else {
            // These literals must match the getColor and getDimensionPixelSize fallbacks above to
            // keep code-built and XML-built views alike.
            ripple.setCornerRadius(0.0f);
            ripple.setRippleColor(0x09000000);
            ripple.setCircleColor(0x80000000);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The ripple sees the event first; super's result decides whether it is consumed.
        ripple.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Painted before the image, so the image draws over the ripple.
        ripple.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public boolean performClick() {
        // While rippling, the click goes to the helper and is reported as handled.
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
        // A disabled view shows at 40% opacity.
        ViewHelper.setAlpha(this, enabled ? 1.0f : 0.4f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Gives the ripple the view's new width and height on each resize.
        ripple.setSize(w, h);
    }
}
