/*
 * Draws a battery gauge: a translucent rounded body, a terminal nub, a gradient fill whose width
 * follows the charge percent, a sliding gradient stripe clipped to that fill, and the percent
 * number with a smaller % sign. setPowerPercent clamps the value and picks one of two color sets.
 * computeLayout turns the view size and those colors into bounds, paths, shaders and the stripe
 * bitmap, and onSizeChanged or setPowerPercent runs it before drawing. onDraw either draws the
 * full gauge or, with the outline attribute off, only the text. In gauge mode each frame
 * invalidates again, so the stripe keeps moving.
 */
package com.syvabex.lockscreen.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.Styleable;

public class BatteryPercentView extends View {

    /**
     * Each palette is read by index in setPowerPercent: 0 and 1 color the stripe gradient, 2 and 3
     * color the fill gradient, and 4 is the base color of fillPaint.
     */
    private static final int[] normalGradientColors = new int[] { 65520, -1120736006, -16729601, -11343361, -8847367 };
    private static final int[] lowGradientColors = new int[] { 16751510, -39821, -419479975, -419477406, -1 };

    private float strokeWidth;
    /**
     * Added to the terminal rectangle's left and top edges in computeLayout.
     */
    private float strokeHalf;
    private float mCornerRadius;

    private float largeTextSize;
    private float smallTextSize;

    private Paint outlinePaint;
    private Paint textPaint;
    private Paint fillPaint;
    private LinearGradient fillShader;
    private Paint patternPaint;

    private PorterDuffXfermode xferXor;
    private RectF outlineBounds;
    private RectF terminalBounds;
    private float smallCornerRadius;
    private Path terminalPath;
    private RectF fillBounds;
    private Path fillPath;
    private Bitmap patternBitmap;
    private RectF patternBounds;

    private boolean outlineEnabled = true;
    /**
     * The margin that centers the body horizontally; onDraw translates the canvas by it before
     * drawing anything.
     */
    private float horizontalOffset;

    /**
     * Set by the first computeLayout; until then onSizeChanged runs layout even for a zero size.
     */
    private boolean initialized = false;


    private String powerText = "";
    private float textX;
    private float textY;
    private float percentSignX;

    /**
     * Equals the fill width; it is both the stripe gradient's repeat period and the base of the
     * animation's travel range.
     */
    private float patternWidth;

    private long animStartTime;
    private Matrix patternMatrix;
    private boolean animating = true;

    private int powerPercent;
    private int patternStartColor;
    private int patternEndColor;
    private int fillStartColor;
    private int fillEndColor;

    /**
     * Only index 1 of this array and of textInsetRatios is read, in computeLayout.
     */
    private static final float[] fillWidthRatios = new float[] { 0.9536F, 0.9113F };
    private static final float[] textInsetRatios = new float[] { 0.0361F, 0.0345F };

    /**
     * Applied only in gauge mode; drawTextOnly draws without it.
     */
    private int textAlpha = 255;

    public BatteryPercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        // Index 0 of the styleable array is the outline flag, which defaults to true when the
        // attribute is absent.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, Styleable.BatteryPercentView);
        outlineEnabled = typedArray.getBoolean(0, true);
        typedArray.recycle();

        strokeWidth = getResources().getDimension(R.dimen.lock_screen_battery_view_outline_stroke_width);
        mCornerRadius = getResources().getDimension(R.dimen.lock_screen_battery_view_outline_power_corner);
        strokeHalf = strokeWidth / 2;
        smallCornerRadius = getResources().getDimension(R.dimen.lock_screen_battery_view_outline_small_part_corner);

        outlineBounds = new RectF();
        terminalBounds = new RectF();
        terminalPath = new Path();

        xferXor = new PorterDuffXfermode(PorterDuff.Mode.XOR);

        outlinePaint = new Paint();
        outlinePaint.setDither(true);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setColor(0xBDFFFFFF);
        outlinePaint.setStrokeWidth(strokeWidth);
        outlinePaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint();
        textPaint.setDither(true);
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xFF0085B9);
        textPaint.setTextAlign(Paint.Align.LEFT);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setTextAlign(Paint.Align.LEFT);

        fillBounds = new RectF();
        fillPath = new Path();

        patternMatrix = new Matrix();
        patternPaint = new Paint();
        patternPaint.setDither(true);
        patternPaint.setAntiAlias(true);
        patternPaint.setStyle(Paint.Style.FILL);

        patternBounds = new RectF();
    }

    /**
     * Clamps to 1..100, so 150 shows as 100 and 0 or a negative value shows as 1.
     */
    public void setPowerPercent(int powerPercent) {
        if (powerPercent > 100) {
            powerPercent = 100;
        } else if (powerPercent < 1) {
            powerPercent = 1;
        }
        powerText = String.valueOf(powerPercent);
        this.powerPercent = powerPercent;
        int[] colors;
        // At 20 or below the low palette is used, so 20 is low and 21 is normal.
        if (powerPercent <= 20) {
            colors = lowGradientColors;
            patternStartColor = colors[0];
            patternEndColor = colors[1];
            fillStartColor = colors[2];
            fillEndColor = colors[3];
            fillPaint.setColor(colors[4]);
        } else {
            colors = normalGradientColors;
            patternStartColor = colors[0];
            patternEndColor = colors[1];
            fillStartColor = colors[2];
            fillEndColor = colors[3];
            fillPaint.setColor(colors[4]);
        }

        // Before the first measure the size is zero, so layout waits for onSizeChanged, which
        // reads the values stored above.
        if (getWidth() > 0 && getHeight() > 0) {
            computeLayout();
        }
    }

    /**
     * Maps the time since startChargingAnim onto a 2 second loop from -patternWidth to 2 *
     * patternWidth; e.g. 500 ms in with patternWidth 100 gives ratio 0.25 and -100 + 0.25 * 300 =
     * -25.
     */
    private float getCutChargingAnimMovingDistance() {
        float ratio = ((System.currentTimeMillis() - animStartTime) % 2000) / 2000f;
        float startX = -patternWidth;
        float endX = patternWidth * 2;
        return startX + ratio * (endX - startX);
    }

    private void computeLayout() {
        initialized = true;
        float viewHeight = getHeight();
        float terminalHeight = getHeight() * 0.2556F;
        float bodyWidth = getWidth() * fillWidthRatios[1];
        float offsetX1 = getWidth() * textInsetRatios[1];
        // For a width of 1000: bodyWidth is 911.3, offsetX1 is 34.5, and this offset is 1000 *
        // 0.0887 / 2 = 44.35.
        horizontalOffset = (getWidth() * (1 - fillWidthRatios[1])) / 2;
        terminalBounds.left = horizontalOffset + bodyWidth - offsetX1 + strokeHalf;
        largeTextSize = 0.5f * viewHeight;
        smallTextSize = largeTextSize * 0.5f;
        fillPaint.setTextSize(0.5f * viewHeight);
        Paint.FontMetrics fm = fillPaint.getFontMetrics();

        // Centers the number within the body width; the canvas translation in onDraw supplies the
        // left margin.
        textX = bodyWidth / 2f - fillPaint.measureText(powerText) / 2f;
        // Places the baseline so the ascent-to-descent box sits around the vertical middle, then
        // lifts it by fm.bottom.
        textY = viewHeight / 2 + 0.5f * (fm.descent - fm.ascent) - fm.bottom;
        // The % sign starts after the number, with a gap of 2.16% of the body width.
        percentSignX = textX + fillPaint.measureText(powerText) + bodyWidth * 0.0216F;

        // Text-only mode needs just the text metrics, so no paths, shaders or bitmap are built.
        if (!outlineEnabled) {
            invalidate();
            return;
        }
        terminalBounds.top = getHeight() / 2.0F - terminalHeight / 2 + strokeHalf;
        terminalBounds.right = terminalBounds.left + offsetX1 - strokeWidth;
        terminalBounds.bottom = terminalBounds.top + terminalHeight - strokeWidth;

        terminalPath.reset();
        // Path radii run in x/y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the nub's right corners are rounded.
        float[] radii = { 0, 0, smallCornerRadius, smallCornerRadius, smallCornerRadius, smallCornerRadius, 0, 0 };
        terminalPath.addRoundRect(terminalBounds, radii, Path.Direction.CCW);

        fillPath.reset();
        // The fill never drops below 5% of the body, so a charge of 3 still draws a sliver 5%
        // wide.
        int percentForFill = powerPercent < 5 ? 5 : powerPercent;
        float fillWidthRatio = percentForFill / 100F;
        float fillWidth = bodyWidth * fillWidthRatio;
        float innerFillWidth = bodyWidth - mCornerRadius;

        fillBounds.set(strokeWidth, strokeWidth, fillWidth - strokeWidth, getHeight() - strokeWidth);
        // The fillShader field keeps this gradient so drawFullBattery can restore it after drawing
        // the text without a shader.
        fillShader = new LinearGradient(fillBounds.left, 0.0F, fillBounds.right, 0.0F, fillStartColor, fillEndColor, Shader.TileMode.CLAMP);
        fillPaint.setShader(fillShader);

        if (fillWidth > innerFillWidth) {
            // The fill reaches the rounded right end, so round its right corners to follow the outline
            float innerFillMargin = fillWidth - innerFillWidth;
            float x = mCornerRadius;
            // Height of the circle of radius mCornerRadius at horizontal distance innerFillMargin;
            // e.g. radius 20 and margin 12 give 20 - sqrt(400 - 144) = 4.
            float y = mCornerRadius - (float) Math.sqrt(x * x - innerFillMargin * innerFillMargin);
            float[] radii2 = { mCornerRadius, mCornerRadius,
            innerFillMargin, y,
            innerFillMargin, y,
            mCornerRadius, mCornerRadius };
            fillPath.addRoundRect(fillBounds, radii2, Path.Direction.CCW);
        } else {
            // A shorter fill rounds only its left corners and keeps a square right edge.
            float[] radii3 = { mCornerRadius, mCornerRadius,
            0, 0,
            0, 0,
            mCornerRadius, mCornerRadius };
            fillPath.addRoundRect(fillBounds, radii3, Path.Direction.CCW);
        }

        patternWidth = bodyWidth * fillWidthRatio;
        patternBounds.set(0.0F, 0.0F, patternWidth, viewHeight);

        // REPEAT tiles the gradient every patternWidth pixels across the rectangle drawn into the
        // bitmap.
        LinearGradient patternGradient = new LinearGradient(0.0F, 0.0F, patternWidth, 0.0F, patternStartColor, patternEndColor, Shader.TileMode.REPEAT);
        patternPaint.setShader(patternGradient);

        // This local int sizes the bitmap; the field of the same name still holds the fill width
        // that the animation reads.
        int patternWidth = (int) (bodyWidth / 2.0f);
        int patternHeight = (int) viewHeight;
        // A new bitmap is allocated on every layout pass, including each setPowerPercent call once
        // the view has a size.
        patternBitmap = Bitmap.createBitmap(patternWidth, patternHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(patternBitmap);
        canvas.drawRect(patternBounds, patternPaint);

        textPaint.setTextSize(0.5f * viewHeight);
        outlineBounds.set(strokeWidth, strokeWidth, bodyWidth - strokeWidth, viewHeight - strokeWidth);

        invalidate();
    }

    /**
     * Draws in layers: the faint body and nub, then the percent text in textPaint, then fill,
     * stripe and XOR text in an offscreen layer, and finally the stroked outline over everything.
     */
    private void drawFullBattery(Canvas canvas) {
        outlinePaint.setStyle(Paint.Style.FILL);

        outlinePaint.setColor(0x1AFFFFFF);
        canvas.drawRoundRect(outlineBounds, mCornerRadius, mCornerRadius, outlinePaint);

        outlinePaint.setColor(0x66FFFFFF);
        canvas.drawRoundRect(terminalBounds, smallCornerRadius, smallCornerRadius, outlinePaint);

        textPaint.setAlpha(textAlpha);
        canvas.drawText(powerText, textX, textY, textPaint);
        textPaint.setTextSize(fillPaint.getTextSize() * 0.5f);
        canvas.drawText("%", percentSignX, textY, textPaint);
        textPaint.setTextSize(fillPaint.getTextSize());

        // The layer keeps the SRC_ATOP and XOR blends limited to the fill, stripe and text,
        // leaving the body and text drawn earlier untouched until restoreToCount composites the
        // layer.
        int saveCount = canvas.saveLayer(0.0F, 0.0F, getWidth(), getHeight(), null, 31);
        canvas.drawPath(fillPath, fillPaint);

        // SRC_ATOP paints the stripe only where fill pixels already exist; a full battery shows no
        // stripe.
        if (powerPercent < 100) {
            fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            canvas.drawBitmap(patternBitmap, patternMatrix, fillPaint);
        }

        fillPaint.setShader(null);
        // Where the text overlaps the opaque fill, XOR clears both, so the textPaint text
        // underneath shows through; outside the fill the text appears in fillPaint's color.
        fillPaint.setXfermode(xferXor);

        fillPaint.setAlpha(textAlpha);
        canvas.drawText(powerText, textX, textY, fillPaint);
        fillPaint.setTextSize(textPaint.getTextSize() * 0.5f);
        canvas.drawText("%", percentSignX, textY, fillPaint);

        // Restores the alpha, blend mode, shader and size that computeLayout set up, because the
        // next frame and drawTextOnly reuse this paint.
        fillPaint.setAlpha(255);
        fillPaint.setXfermode(null);
        fillPaint.setShader(fillShader);
        fillPaint.setTextSize(textPaint.getTextSize());
        canvas.restoreToCount(saveCount);

        // The translation is set after the layer is drawn, so it takes effect on the next frame;
        // once stopped, the matrix keeps its last offset and the stripe stays still.
        if (animating) {
            fillPaint.setAlpha(255);
            patternMatrix.setTranslate(getCutChargingAnimMovingDistance(), 0.0F);
        } else {
            fillPaint.setAlpha(0);
        }

        fillPaint.setAlpha(255);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(0xBDFFFFFF);
        canvas.drawRoundRect(outlineBounds, mCornerRadius, mCornerRadius, outlinePaint);
        canvas.drawPath(terminalPath, outlinePaint);
        // Requests another frame every time, which drives the stripe animation.
        invalidate();
    }

    private void drawTextOnly(Canvas canvas) {
        canvas.drawText(powerText, textX, textY, fillPaint);
        // After computeLayout, fillPaint's size equals largeTextSize, so the line below restores
        // it after the smaller % sign.
        fillPaint.setTextSize(smallTextSize);
        canvas.drawText("%", percentSignX, textY, fillPaint);
        fillPaint.setTextSize(largeTextSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.translate(horizontalOffset, 0.0F);
        if (outlineEnabled) {
            drawFullBattery(canvas);
        } else {
            drawTextOnly(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first size change computes layout, and every later resize to a non-empty size
        // recomputes it.
        if (!initialized || (w > 0 && h > 0)) {
            computeLayout();
        }
    }

    public void startChargingAnim() {
        animating = true;
        // Resetting the start time restarts the stripe at -patternWidth.
        animStartTime = System.currentTimeMillis();
        invalidate();
    }

    public void stopChargingAnim() {
        animating = false;
        invalidate();
    }

    public void setPowerPercentTextAlpha(int alpha) {
        this.textAlpha = alpha;
        invalidate();
    }
}
