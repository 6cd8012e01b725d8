/*
 * Draws a filled disc and, when progress is above zero, a ring arc clockwise from the top with the
 * number centred. The disc color comes from setProgress, and the ring and text use fixed colors.
 * Geometry and text size are recomputed in onSizeChanged from the smaller side of the view.
 */
package com.syvabex.lockscreen.controlpanel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.syvabex.lockscreen.Styleable;

public class MemoryProgressView extends View {
	private Paint mCirclePaint;
	private Paint arcPaint;
    private Paint textPaint;
	private int ringColor = 0xffffffff;
    private float mStrokeWidth;
    private RectF arcBounds = new RectF();
	private int mProgress;
	private int maxProgress = 100;
	private float radius;
	private float arcRadius;
	private int centerX;
	private int centerY;
    private float textHeight;


    public MemoryProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
        readStyle(context, attrs);
        initPaints();
	}

    private void readStyle(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, Styleable.MemoryProgressView, 0, 0);
        mStrokeWidth = a.getDimension(0, 10);
    }

    private void initPaints() {
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.FILL);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(ringColor);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(mStrokeWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setARGB(0xff, 0xff, 0xff, 0xff);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division happens before the value becomes a float, so odd sizes lose half a
        // pixel.
        radius = Math.min(w, h) / 2;
        centerX = w / 2;
        centerY = h / 2;
        // The ring sits two stroke widths inside the disc edge.
        arcRadius = radius - mStrokeWidth * 2;
        arcBounds.left = centerX - arcRadius;
        arcBounds.top = centerY - arcRadius;
        arcBounds.right = arcBounds.left + arcRadius * 2;
        arcBounds.bottom = arcBounds.top + arcRadius * 2;
        // Text is half the radius tall, and its line height is used below for vertical centring.
        textPaint.setTextSize(radius / 2);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        textHeight = (int) Math.ceil(fm.descent-fm.ascent);
    }

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawCircle(centerX, centerY, radius, mCirclePaint);

        if (mProgress > 0) {
            // Progress maps linearly to degrees. For example, 25 of 100 gives 90 degrees, a
            // quarter ring from the top.
            float sweepAngle = (float) ((float) mProgress / maxProgress) * 360;
            canvas.drawArc(arcBounds, -90, sweepAngle, false, arcPaint);

            String s = String.valueOf(mProgress);
            float textWidth = textPaint.measureText(s, 0, s.length());
            // Moving the baseline down a quarter of the line height places the digits roughly in
            // the vertical centre.
            canvas.drawText(s, centerX - textWidth / 2, centerY + textHeight / 4, textPaint);
        }
	}

	/**
	 * The color replaces the disc fill, not the ring. postInvalidate allows calls from threads
	 * other than the UI thread. A progress of 0 draws the disc only.
	 */
	public void setProgress(int progress, int color) {
		this.mProgress = progress;
		mCirclePaint.setColor(color);
		postInvalidate();
	}

	public int getProgress() {
		return mProgress;
	}
}
