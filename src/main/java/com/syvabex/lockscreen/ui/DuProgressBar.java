/*
 * Draws a continuously animating ArcSpinner in one of two sizes. The styled attributes pick the
 * large style and an optional color, and initDrawable then sets the stroke width and the preferred
 * content size in pixels. onMeasure turns that size plus padding into a measured size.
 * onSizeChanged fits the arc bounds, centred within the padded area. onDraw draws the spinner and
 * then invalidates at once, so a new frame is requested after every draw.
 */
package com.syvabex.lockscreen.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.syvabex.lockscreen.Styleable;
import com.syvabex.lockscreen.sysutil.DeviceUtil;

/**
 * Progress bar view.
 * The first attribute of {@link Styleable#DuProgressBar} selects the large style (value 1),
 * the second one sets the spinner color.
 */
public class DuProgressBar extends View {
    private static final String TAG = DuProgressBar.class.getSimpleName();
    private ArcSpinner drawable;
    private int size;
    private boolean isLarge = false;
    private int color;

    public DuProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context.obtainStyledAttributes(attrs, Styleable.DuProgressBar));
        initDrawable(context);
    }

    public DuProgressBar(Context context) {
        this(context, null);
    }

    private void readAttributes(TypedArray attributes) {
        // The default of 2 means any value other than 1, including an unset attribute, gives the
        // small style.
        int progressType = attributes.getInt(0, 2);
        if (progressType == 1) {
            isLarge = true;
        }
        // A color of 0 counts as unset; initDrawable then leaves the spinner's own arc color in
        // place.
        color = attributes.getColor(1, 0);
        attributes.recycle();
    }

    private void initDrawable(Context context) {
        // The large style uses a 3.33dp stroke and a 46dp size; the small style uses 1.33dp and
        // 19.66dp.
        float strokeWidth = DeviceUtil.dipToPx(context, isLarge ? 3.33f : 1.33f);
        drawable = new ArcSpinner(strokeWidth, 300f, !isLarge);
        if (color != 0) {
            drawable.arcColor = color;
        }
        // size is the edge of the content square before padding; both onMeasure and updateBounds
        // rely on it.
        size = DeviceUtil.dipToPxInt(context, isLarge ? 46.0f : 19.66f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The preferred size is the content size plus padding, for example 20px of content with
        // 4px padding on each side gives 28.
        int preferredWidth = size + getPaddingLeft() + getPaddingRight();
        int preferredHeight = size + getPaddingTop() + getPaddingBottom();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int preferredWidthMeasure = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int preferredHeightMeasure = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;
        // EXACTLY uses the spec size, AT_MOST caps the preferred size at the spec, and UNSPECIFIED
        // uses the preferred size as is.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = preferredWidthMeasure;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(preferredWidth, preferredWidthMeasure);
        } else {
            width = preferredWidth;
        }

        // Height also takes its spec size whenever width is EXACTLY, regardless of the height
        // mode.
        if (heightMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.EXACTLY) {
            height = preferredHeightMeasure;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(preferredHeight, preferredHeightMeasure);
        } else {
            height = preferredHeight;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Paints are rebuilt before the bounds are recomputed, then a redraw is requested with the
        // new geometry.
        drawable.initPaints();
        updateBounds(w, h);
        invalidate();
    }

    private void updateBounds(int width, int height) {
        float strokeWidth = drawable.strokeWidth;
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        // The arc fits the smaller side of the padded area, capped at twice the content size minus
        // two strokes. For example, a 100x60 padded area with size 20 and stroke 2 gives min(60,
        // 36) = 36.
        float arcBoundsWidth = Math.min(
            width - paddingLeft - paddingRight,
            height - paddingBottom - paddingTop);
        float diameter = Math.min(arcBoundsWidth, size * 2 - strokeWidth * 2);
        // Centres the square in the padded area; in the 100x60 example, x is paddingLeft plus (100
        // - 36) / 2, which is 32.
        float x = paddingLeft + (width - paddingLeft - paddingRight - diameter) / 2;
        float y = paddingTop + (height - paddingTop - paddingBottom - diameter) / 2;
        // Each side is inset by one stroke width, so the 36px square becomes a 32px arc rectangle.
        drawable.arcBounds =
            new RectF(x + strokeWidth,
                y + strokeWidth,
                x + diameter - strokeWidth,
                y + diameter - strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawable.draw(canvas);
        // Invalidating from onDraw keeps the spinner redrawing frame after frame.
        invalidate();
    }
}
