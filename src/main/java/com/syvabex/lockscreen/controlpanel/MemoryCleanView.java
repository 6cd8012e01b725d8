/*
 * Shows a spinning double arc while a background thread kills background apps. The view redraws
 * itself through a Handler loop, advancing a phase by 0.02 per frame, about 50 frames per cycle at
 * 16 ms each. Completion is checked only when a cycle ends. Once the thread has set cleanFinished,
 * the next cycle boundary fires the finish listener once and stop() ends the loop.
 */
package com.syvabex.lockscreen.controlpanel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.syvabex.lockscreen.Styleable;
import com.syvabex.lockscreen.sysutil.AppUtils;

public class MemoryCleanView extends View {

	private float sweepPhase;
	private RectF arcBounds = new RectF();

	private Handler mHandler = new Handler();

    private boolean mRunning;

	private Paint arcPaint;
    private float mStrokeWidth;
	private int centerX;
	private int centerY;
	private float radius;
    private Runnable redrawRunnable = new Runnable() {
		@Override
		public void run() {
            invalidate();
		}
	};
    private OnFinishListener finishListener;

	public MemoryCleanView(Context context, AttributeSet attrs) {
		super(context, attrs);
        readStyle(context, attrs);
		arcPaint = new Paint();
		arcPaint.setAntiAlias(true);
        arcPaint.setColor(0xfff43d3a);
		arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(mStrokeWidth);
	}

    private void readStyle(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, Styleable.MemoryProgressView, 0, 0);
        // Index 0 of the shared MemoryProgressView attributes is the stroke width, defaulting to
        // 10.
        mStrokeWidth = a.getDimension(0, 10);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The stroke width is subtracted from the half-size so the stroked arc stays inside the
        // view.
        radius = Math.min(w, h) / 2 - mStrokeWidth;
        centerX = w / 2;
        centerY = h / 2;
        arcBounds.left = centerX - radius;
        arcBounds.top = centerY - radius;
        arcBounds.right = arcBounds.left + radius * 2;
        arcBounds.bottom = arcBounds.top + radius * 2;
    }

    @Override
	protected void onDraw(Canvas c) {
		// The arc length swells from 0 to 120 degrees at phase 0.5 and back to 0. Meanwhile the
		// start angle turns two full rotations per cycle, centred on the sweep and beginning at
		// the top.
		float sweepAngle = (float) (120 * Math.abs(Math.sin(sweepPhase * Math.PI)));
		float startAngle = -90 + sweepPhase * 720 - sweepAngle / 2;
		c.drawArc(arcBounds, startAngle, sweepAngle, false, arcPaint);
        // A second arc is drawn opposite the first, 180 degrees away.
        c.drawArc(arcBounds, startAngle + 180, sweepAngle, false, arcPaint);
		sweepPhase += 0.02f;
		if (sweepPhase >= 1) {
			sweepPhase = 0;
            // stop() clears the listener, so onFinish cannot fire a second time in later frames.
            if (cleanFinished && finishListener != null) {
                finishListener.onFinish();
                stop();
            }
		}
        // After stop() sets mRunning to false, no further frame is scheduled.
        if (mRunning) {
            scheduleRedraw(16);
        }
	}

    private void scheduleRedraw(int delay) {
        // Removing first keeps at most one redraw pending.
        mHandler.removeCallbacks(redrawRunnable);
        mHandler.postDelayed(redrawRunnable, delay);
    }

    boolean cleanFinished;
    /**
     * The flag is reset before the thread starts, so a finish left over from an earlier run cannot
     * end this one early.
     */
    public void startClean(OnFinishListener listener) {
        finishListener = listener;
        mRunning = true;
        sweepPhase = 0;
        cleanFinished = false;
        scheduleRedraw(0);
        new Thread() {
            @Override
            public void run() {
                super.run();
                AppUtils.killBackgroundApps();
                cleanFinished = true;
            }
        }.start();
    }

    public void stop() {
        mRunning = false;
        cleanFinished = false;
        finishListener = null;
    }
}
