/*
 * The owning view forwards its touches to onTouchEvent and calls draw while drawing, after setSize
 * has set the bounds. A press records the point and time and posts endRipple DURATION later; draw
 * grows the circle each frame until endRipple clears rippling, notifies the listener and performs
 * any pending click.
 */
package com.syvabex.lockscreen.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * A touch ripple drawn over its view: the pressed area is tinted with the ripple colour and a
 * circle of the circle colour spreads from the touch point. A click requested while it spreads is
 * performed once the circle has covered the view.
 */
public class RippleEffect {
    /**
     * Milliseconds for the circle to reach full size; endRipple is posted with the same delay, so
     * the circle is full when it runs.
     */
    private static final long DURATION = 300;

    private final View view;
    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float cornerRadius;
    private float centerX;
    private float centerY;
    private long startTime;
    private boolean pressed;
    private boolean rippling;
    private boolean clickRequested;
    private RippleListener listener;

    private final Runnable endRipple = new Runnable() {
        @Override
        public void run() {
            rippling = false;
            view.invalidate();
            if (listener != null) {
                listener.onRippleFinished();
            }
            if (clickRequested) {
                clickRequested = false;
                view.performClick();
            }
        }
    };

    public RippleEffect(View view) {
        this.view = view;
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
    }

    public void setRippleColor(int color) {
        ripplePaint.setColor(color);
    }

    public void setCircleColor(int color) {
        circlePaint.setColor(color);
    }

    public void setSize(int width, int height) {
        bounds.set(0, 0, width, height);
    }

    public void setGuideRippleListener(RippleListener listener) {
        this.listener = listener;
    }

    public boolean isRippling() {
        return rippling;
    }

    /**
     * Only sets a flag; the click happens when endRipple next runs, so a request made while no
     * ripple is running waits for the next press's ripple to end.
     */
    public void tryRequestClick() {
        clickRequested = true;
    }

    public void onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                centerX = event.getX();
                centerY = event.getY();
                startTime = SystemClock.uptimeMillis();
                rippling = true;
                // Dropping the pending endRipple first makes a second press restart the full
                // duration instead of ending at the first press's time.
                view.removeCallbacks(endRipple);
                view.postDelayed(endRipple, DURATION);
                view.invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing only clears the pressed state; the circle keeps growing until
                // endRipple runs.
                pressed = false;
                view.invalidate();
                break;
        }
    }

    public void draw(Canvas canvas) {
        if (!pressed && !rippling) {
            return;
        }
        canvas.save();
        canvas.translate(view.getScrollX(), view.getScrollY());
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, ripplePaint);
        if (rippling) {
            // Elapsed time over DURATION, capped at 1: 150 ms after the press gives 0.5.
            float progress = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) DURATION);
            // The bounds' diagonal, so a circle from any point inside covers the view: 300 by 400
            // gives 500.
            float maxRadius = (float) Math.hypot(bounds.width(), bounds.height());
            canvas.clipRect(bounds);
            canvas.drawCircle(centerX, centerY, maxRadius * progress, circlePaint);
            // Requests another frame while rippling, so the circle animates with no other
            // invalidation.
            view.postInvalidateOnAnimation();
        }
        canvas.restore();
    }
}
