/*
 * Draws an animated success badge: a circle grows and fades in, shrinks to 70% of its radius and
 * springs back, then the two strokes of a check mark grow one after the other, and a static final
 * frame remains. Each phase is driven by onDraw invalidating itself and measuring elapsed
 * milliseconds from a start time taken on that phase's first frame. reset clears that start
 * between phases. Sizes come from dimension resources in initDrawing and are placed around the
 * view center in onSizeChanged.
 */
package com.syvabex.lockscreen.notification.guide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.syvabex.lockscreen.R;

public class CheckMarkView extends View {

	/**
	 * IDLE is held only until start(); onDraw returns before the switch while started is false,
	 * because the switch has no IDLE case and its default throws.
	 */
	enum DrawStatus {
		IDLE,

		CIRCLE,

		CHECK_MARK,

		FINISHED,
	}

	private CheckMarkListener animListener;

	private Resources mResources;

	// color of strokes
	private Paint mPaint;
	private Paint mCirclePaint;

	private boolean firstFrame = true; // first frame only records the start
										// time
	private long startTime;
	/**
	 * Milliseconds since startTime of the current phase.
	 */
	private long elapsedTime;
	private int circleRadius;
	private int circleAlpha;

	private int currentRadius;
	/**
	 * Pivot is the check mark's corner point, offset from the center, and both strokes rotate
	 * about it.
	 */
	private int pivotX;
	private int pivotY;

	private int centerX;
	private int centerY;

	/**
	 * roundCorner serves both as the right stroke's corner radius and as the translation that
	 * shifts that stroke.
	 */
	private int roundCorner;
	private int roundWidth;

	private int leftHeight;
	private int rightHeight;

	/**
	 * The 200 ms check-mark phase is split between the strokes in proportion to their lengths.
	 */
	private int leftSegment;
	private int rightSegment;

	private int offsetX;
	private int offsetY;

	/**
	 * Current drawn lengths of the left stroke (bottom) and the right stroke (top).
	 */
	private int bottom = 0;
	private int top = 0;

	private RectF leftRect;
	private RectF rightRect;

	private boolean started = false;

	private DrawStatus drawStatus;

	public CheckMarkView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initDrawing();

		drawStatus = DrawStatus.IDLE;
	}

	public void setAnimListener(CheckMarkListener animListener) {
		this.animListener = animListener;
	}

	private void initDrawing() {

		mResources = getResources();

		leftRect = new RectF();
		rightRect = new RectF();

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(0xFF3CCD96);

		mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCirclePaint.setColor(0xFF3CCD96);
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setStrokeWidth(mResources
				.getDimensionPixelSize(R.dimen.lock_screen_landing_page_circle_stoke_size));

		roundCorner = mResources
				.getDimensionPixelSize(R.dimen.lock_screen_check_mark_round_angle);

		roundWidth = mResources
				.getDimensionPixelSize(R.dimen.lock_screen_check_mark_round_width);

		leftHeight = mResources
				.getDimensionPixelSize(R.dimen.lock_screen_check_mark_round_left_height);

		rightHeight = mResources
				.getDimensionPixelSize(R.dimen.lock_screen_check_mark_round_right_height);

		offsetX = mResources
				.getDimensionPixelSize(R.dimen.lock_screen_check_mark_offset_x);

		offsetY = mResources
				.getDimensionPixelSize(R.dimen.lock_screen_check_mark_offset_y);

		circleRadius = mResources.getDimensionPixelSize(R.dimen.lock_screen_landing_page_circle_view_size) / 2;

		// The 1.0 forces floating division, so the split is not truncated to zero first; e.g.
		// leftHeight 20, rightHeight 40 gives 20/60*200 = 66, leaving 134 for the right stroke.
		leftSegment = (int) (leftHeight * 1.0 / (leftHeight + rightHeight) * 200);
		rightSegment = 200 - leftSegment;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		centerX = w >> 1;
		centerY = h >> 1;

		// The left bar is roundWidth wide and ends at the pivot x; only its top is fixed here, and
		// onDraw sets its bottom each frame so the bar grows downward toward the pivot.
		leftRect.left = centerX + offsetX - roundWidth;
		leftRect.right = centerX + offsetX;
		leftRect.top = centerY + offsetY - leftHeight;

		// The right bar's bottom sits at the pivot; onDraw sets its top each frame so it grows
		// upward.
		rightRect.left = centerX + offsetX - roundWidth;
		rightRect.right = centerX + offsetX;
		rightRect.bottom = centerY + offsetY;

		pivotX = centerX + offsetX;
		pivotY = centerY + offsetY;
	}

	/**
	 * Without started, onDraw draws nothing, so the view stays blank until this is called.
	 */
	public void start() {
		started = true;

		setDrawStatus(DrawStatus.CIRCLE);
	}

	private void setDrawStatus(DrawStatus status) {
		drawStatus = status;

		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!started) {
			return;
		}

		super.onDraw(canvas);

		switch (drawStatus) {
		case CIRCLE: {
			// On the very first frame startTime is still 0, so this value is meaningless and the
			// firstFrame branch ignores it.
			elapsedTime = SystemClock.elapsedRealtime() - startTime;

			// The first frame only stamps the start time and requests another frame; nothing is
			// drawn.
			if (firstFrame) {
				startTime = SystemClock.elapsedRealtime();
				firstFrame = false;

				invalidate();
			} else {
				// For 0 to 150 ms, radius and alpha ramp linearly from zero; e.g. at 75 ms with
				// circleRadius 100, the radius is 50 and alpha is 127.
				if (elapsedTime <= 150) {
					currentRadius = (int) (elapsedTime * 1.0 / 150 * circleRadius);
					circleAlpha = (int) (elapsedTime * 1.0 / 150 * 255);
					mCirclePaint.setAlpha(circleAlpha);

					canvas.drawCircle(centerX, centerY, currentRadius,
							mCirclePaint);
					invalidate();
				} else if (elapsedTime <= 275) {
					mCirclePaint.setAlpha(255);

					// For 150 to 275 ms, the circle shrinks from full size to 70%; e.g. at 200 ms,
					// 1 - 0.3*50/125 = 0.88, giving radius 88 of 100.
					currentRadius = (int) (circleRadius * (1 - 0.3 * (elapsedTime - 150) / 125));

					canvas.drawCircle(centerX, centerY, currentRadius,
							mCirclePaint);
					invalidate();
				} else if (elapsedTime <= 400) {
					// For 275 to 400 ms, it grows back from 70% and reaches exactly full radius at
					// 400 ms.
					currentRadius = (int) (circleRadius * (0.7 + 0.3 * (elapsedTime - 150 - 125) / 125));

					canvas.drawCircle(centerX, centerY, currentRadius,
							mCirclePaint);
					invalidate();
				} else {
					// go to the next step
					reset();
					// reset() has restored firstFrame, so the check-mark phase times itself from
					// its own first frame; setDrawStatus invalidates so that frame gets drawn.
					setDrawStatus(DrawStatus.CHECK_MARK);
				}

			}
		}
			break;

		case CHECK_MARK: {
			// The full circle is redrawn each frame because every pass starts from a cleared
			// canvas.
			canvas.drawCircle(centerX, centerY, circleRadius, mCirclePaint);

			canvas.save();
			// The left stroke is drawn rotated -45 degrees about the pivot; while bottom is 0 its
			// rect has zero height.
			canvas.rotate(-45, pivotX, pivotY);
			leftRect.bottom = centerY + offsetY - leftHeight + bottom;
			canvas.drawRect(leftRect, mPaint);
			canvas.restore();

			elapsedTime = SystemClock.elapsedRealtime() - startTime;

			if (firstFrame) {
				startTime = SystemClock.elapsedRealtime();
				firstFrame = false;

				invalidate();
			} else {
				// Until leftSegment ms, only the left stroke grows, in proportion to elapsed time;
				// the right stroke is not drawn.
				if (elapsedTime <= leftSegment) {
					bottom = (int) ((SystemClock.elapsedRealtime() - startTime) * 1.0 / leftSegment * leftHeight);

					invalidate();
				} else if (elapsedTime <= 200) {
					bottom = leftHeight;
					top = (int) (1.0 * (elapsedTime - leftSegment)
							/ rightSegment * rightHeight);

					canvas.save();
					canvas.translate(-roundCorner, roundCorner);
					canvas.rotate(45, pivotX, pivotY);
					rightRect.top = centerY + offsetY - top;
					canvas.drawRoundRect(rightRect, roundCorner, roundCorner,
							mPaint);
					canvas.restore();

					invalidate();
				} else if (elapsedTime >= 200) {
					canvas.save();
					canvas.translate(-roundCorner, roundCorner);
					canvas.rotate(45, pivotX, pivotY);
					rightRect.top = centerY + offsetY - rightHeight;
					canvas.drawRoundRect(rightRect, roundCorner, roundCorner,
							mPaint);
					canvas.restore();

					if (animListener != null) {
						animListener.onCheckMarkFinished();
					}
					setDrawStatus(DrawStatus.FINISHED);
				}
			}
		}
			break;

		// FINISHED redraws the complete mark whenever the view draws but does not invalidate,
		// which ends the animation loop.
		case FINISHED: {
			canvas.drawCircle(centerX, centerY, circleRadius, mCirclePaint);

			canvas.save();
			canvas.rotate(-45, pivotX, pivotY);
			leftRect.bottom = centerY + offsetY;
			canvas.drawRect(leftRect, mPaint);
			canvas.restore();

			canvas.save();
			canvas.translate(-roundCorner, roundCorner);
			canvas.rotate(45, pivotX, pivotY);
			rightRect.top = centerY + offsetY - rightHeight;
			canvas.drawRoundRect(rightRect, roundCorner, roundCorner, mPaint);
			canvas.restore();
		}
			break;
		default:
			throw new RuntimeException("wrong status");
		}
	}

	/**
	 * Clears the phase timer so the next onDraw treats its frame as a first frame.
	 */
	private void reset() {
		firstFrame = true;
		startTime = 0;
	}
}
