/*
 * Computes each frame only from the time since construction: the start angle turns at
 * degreesPerSecond, and the sweep follows the absolute value of a sine. No state is kept between
 * frames, so draw() may be called at any rate.
 */
package com.syvabex.lockscreen.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;

/**
 * The spinning arc of DuProgressBar: an arc that turns at a fixed speed and whose sweep grows and
 * shrinks once per turn.
 */
class ArcSpinner {
    /**
     * Read only by initPaints, so a new colour shows only after initPaints runs again.
     */
    int arcColor = 0xff1e88e5;
    final float strokeWidth;
    /**
     * The owner sets this rectangle, and the arc is drawn inside it.
     */
    RectF arcBounds = new RectF();
    private final float degreesPerSecond;
    private final boolean small;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final long startTime = SystemClock.uptimeMillis();

    ArcSpinner(float strokeWidth, float degreesPerSecond, boolean small) {
        this.strokeWidth = strokeWidth;
        this.degreesPerSecond = degreesPerSecond;
        this.small = small;
        initPaints();
    }

    void initPaints() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(arcColor);
    }

    void draw(Canvas canvas) {
        float elapsed = (SystemClock.uptimeMillis() - startTime) / 1000f;
        float start = (elapsed * degreesPerSecond) % 360f;
        // The sine's period is two turns, and its absolute value repeats once per turn; at 360
        // degrees per second, 0.5 s gives start 180, phase 1 and sweep 270, and 1 s gives start 0,
        // phase 0 and sweep 30.
        float phase = (float) Math.sin(elapsed * degreesPerSecond / 360f * Math.PI);
        // The small spinner's minimum sweep is 60 degrees instead of 30; both grow by up to 240.
        float sweep = (small ? 60f : 30f) + 240f * Math.abs(phase);
        canvas.drawArc(arcBounds, start, sweep, false, paint);
    }
}
