/*
 * Adds a percentage label to DuProgressBar's spinner; setProgress stores the value and redraws.
 */
package com.syvabex.lockscreen.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.syvabex.lockscreen.sysutil.DeviceUtil;

/**
 * The loading dialog's spinner; a progress above 0 is written as a percentage in its middle.
 */
public class LKLoadingInside extends DuProgressBar implements ProgressListener {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public LKLoadingInside(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(0xff1e88e5);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DeviceUtil.dipToPxInt(context, 12));
    }

    @Override
    public void setProgress(int progress) {
        // The value is shown as given, with no range check.
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The spinner is drawn first so the text lies on top.
        super.onDraw(canvas);
        if (progress > 0) {
            // Ascent is negative, so the baseline sits half the ascent below the centre and the
            // text looks vertically centred; a height of 100 and an ascent of -12 give a baseline
            // at 56.
            canvas.drawText(progress + "%", getWidth() / 2f, (getHeight() - textPaint.ascent()) / 2f, textPaint);
        }
    }
}
