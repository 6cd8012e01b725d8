/*
 * Draws a 3x3 gesture grid and turns touches into an ordered list of dot cells. Touch events feed
 * checkForNewHit, which maps coordinates to cells through rowAt and columnAt and records each new
 * cell in both the pattern list and the cellHit table. onDraw then renders the path and the dot
 * bitmaps from those two structures. The listener is told when a gesture starts and gets the
 * pattern list when the finger lifts. The display mode set afterwards (correct, wrong or animated
 * replay) picks colors and bitmaps, and Animate needs a non-empty pattern.
 */
package com.syvabex.lockscreen.security.keyguard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syvabex.lockscreen.R;

import java.util.ArrayList;

public class PatternView extends View {

    /**
     * Correct and Wrong pick the line color and dot highlight; Animate replays the stored pattern
     * dot by dot in onDraw.
     */
    public enum DisplayMode {
        Correct,
        Animate,
        Wrong
    }

    private boolean mSavedFlag = false;

    private PatternListener mListener;

    private Paint mPaint = new Paint();
    private Paint linePaint = new Paint();

    /**
     * Cells in the order they were hit; no cell appears twice, since getCellAt rejects cells
     * already marked in cellHit.
     */
    private ArrayList<PatternCell> pattern = new ArrayList<PatternCell>(9);
    // 各个点选中状态
    private boolean[][] cellHit = new boolean[3][3];

    /**
     * End of the trailing line segment: the last touch position while drawing, or the interpolated
     * point while animating; -1 until first set.
     */
    private float inProgressX = -1;
    private float inProgressY = -1;

    private long animationStartTime;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inputEnabled = true;
    private boolean inStealthMode = false;
    private boolean tactileFeedbackEnabled = true;
    private boolean patternInProgress = false;

    /**
     * Scales the padding radius used for partial redraws in onTouchEvent: radius = cellWidth *
     * pathFactor * 0.5, a quarter cell by default.
     */
    private float pathFactor = 0.5f;
    // 触碰点有效区域所占总大小的比例
    private float areaRatio = 0.6f;

    private final Path linePath = new Path();

    private final Rect invalidateRect = new Rect();

    private boolean showCellBitmaps = true;

    private Bitmap defaultBitmap;
    private Bitmap pressedBitmap;
    private Bitmap wrongAreaBitmap;
    private Bitmap correctAreaBitmap;

    private int circleErrorId;
    private int circleCorrectId;
    private int lineErrorId;
    private int lineCorrectId;

    private int mBitmapWidth, mBitmapHeight;

    private float cellWidth;
    private float cellHeight;

    public PatternView(Context context) {
        this(context, null);
    }

    /**
     * Loads the highlight bitmaps lazily on first draw and falls back to default drawables when no
     * id was set. Circle ids set after the first load have no effect, because the bitmaps are then
     * non-null.
     */
    private void loadAreaBitmaps() {
        if (wrongAreaBitmap == null) {
            if (circleErrorId == 0) {
                circleErrorId = R.drawable.lk_parttern_point_area_red;
            }
            wrongAreaBitmap = loadBitmap(circleErrorId);
        }
        if (correctAreaBitmap == null) {
            if (circleCorrectId == 0) {
                circleCorrectId = R.drawable.lk_parttern_point_area_green;
            }
            correctAreaBitmap = loadBitmap(circleCorrectId);
        }
    }

    public void setCircleErrorId(int id) {
        circleErrorId = id;
    }

    public void setCircleCorrectId(int id) {
        circleCorrectId = id;
    }

    /**
     * Line color ids are read on every draw, so unlike the circle ids they can change at any time.
     */
    public void setLineErrorId(int id) {
        lineErrorId = id;
    }

    public void setLineCorrectId(int id) {
        lineCorrectId = id;
    }

    /**
     * Throws ClassCastException if the resource is not a bitmap drawable.
     */
    private Bitmap loadBitmap(int resId) {
        BitmapDrawable drawable = (BitmapDrawable) getContext().getResources().getDrawable(resId);
        return drawable.getBitmap();
    }

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setClickable(true);

        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        // Both the normal and the pressed dot load the same drawable here; the default bitmap's
        // size places every dot bitmap in drawCell.
        defaultBitmap = loadBitmap(R.drawable.lk_parttern_default_point);
        pressedBitmap = loadBitmap(R.drawable.lk_parttern_default_point);

        mBitmapWidth = defaultBitmap.getWidth();
        mBitmapHeight = defaultBitmap.getHeight();
        linePaint.setStrokeWidth(getResources().getDimension(R.dimen.lk_security_pattern_line_width));
    }

    /**
     * In stealth mode onDraw hides the path and drawCell hides the hit highlight, except in Wrong
     * mode.
     */
    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        this.tactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    public void setOnPatternListener(
            PatternListener onPatternListener) {
        mListener = onPatternListener;
    }

    /**
     * Set how the current pattern is displayed.
     *
     * @param displayMode How to display the pattern.
     */
    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        // Replay starts at the first cell: the line tail begins at its center, and the hit table
        // is cleared so onDraw can relight cells over time.
        if (displayMode == DisplayMode.Animate) {
            if (pattern.size() == 0) {
                throw new IllegalStateException("you must have a pattern to "
                        + "animate if you want to set the display mode to animate");
            }
            animationStartTime = SystemClock.elapsedRealtime();
            final PatternCell first = pattern.get(0);
            inProgressX = getCenterX(first.getColumn());
            inProgressY = getCenterY(first.getRow());
            clearCellHits();
        }
        invalidate();
    }

    public void clearPattern() {
        resetPattern();
    }

    /**
     * Clear the pattern.
     */
    private void resetPattern() {
        // Also returns the display mode to Correct, so a Wrong display ends when the next press
        // begins.
        pattern.clear();
        clearCellHits();
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    private void clearCellHits() {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                cellHit[i][j] = false;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        final int width = w - getPaddingLeft() - getPaddingRight();
        // Each cell is a third of the padded size; for example, 300 px wide with 15 px padding per
        // side gives 90 px cells.
        cellWidth = width / 3.0f;

        final int height = h - getPaddingTop() - getPaddingBottom();
        cellHeight = height / 3.0f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 宽高相等
        final int minSize = Math.min(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
        // The smaller of the two offered sizes wins, whatever the measure spec modes are.
        setMeasuredDimension(minSize, minSize);
    }

    /**
     * Adds the touched cell, plus any dot it skipped over, and returns the touched cell, or null
     * when no new cell was hit.
     */
    private PatternCell checkForNewHit(float x, float y) {
        final PatternCell cellHit = getCellAt(x, y);
        PatternCell ret = null;
        if (cellHit != null) {
            if (!pattern.isEmpty()) {
                PatternCell lastCell = pattern.get(pattern.size() - 1);
                int dRow = cellHit.row - lastCell.row;
                int dColumn = cellHit.column - lastCell.column;
                // The computed cell is the midpoint when the last and new cells are two apart in a
                // straight or diagonal line; otherwise it collapses to the last cell itself. E.g.
                // last (0,0), new (0,2) gives (0,1); last (0,0), new (2,2) gives (1,1); last
                // (0,0), new (2,1) gives (0,0).
                ret = PatternCell.of(Math.abs(dRow) == 2 && Math.abs(dColumn) != 1 ? (dRow > 0 ? 1 : -1) + lastCell.row
                                : lastCell.row,
                        Math.abs(dColumn) == 2 && Math.abs(dRow) != 1 ? lastCell.column + (dColumn > 0 ? 1 : -1)
                                : lastCell.column);
            }
            // The hit check drops the midpoint if it was already used, and it always drops the
            // collapsed case, because the last cell is already marked.
            if (ret != null && !this.cellHit[ret.row][ret.column]) {
                addCell(ret);
            }
            addCell(cellHit);
            ret = cellHit;
        }
        return ret;
    }

    private void addCell(PatternCell cell) {
        cellHit[cell.getRow()][cell.getColumn()] = true;
        pattern.add(cell);
    }

    /**
     * Returns null for touches between the dots' active areas or on a dot already in the pattern.
     */
    private PatternCell getCellAt(float x, float y) {
        int row = rowAt(y);
        if (row >= 0) {
            int column = columnAt(x);
            if (column >= 0 && !cellHit[row][column]) {
                return PatternCell.of(row, column);
            }
        }
        return null;
    }

    private int rowAt(float y) {
        float cellHeight = this.cellHeight;
        float cellValidSize = cellHeight * areaRatio;
        // The active band is centered in the cell. Example: cellHeight 100, areaRatio 0.6 and no
        // padding give the bands [20,80], [120,180] and [220,280].
        float cellOffset = (cellHeight - cellValidSize) / 2.0f + getPaddingTop();
        for (int i = 0; i < 3; i++) {
            final float top = cellOffset + i * cellHeight;
            if (y >= top && y <= top + cellValidSize) {
                return i;
            }
        }
        return -1;
    }

    private int columnAt(float x) {
        float cellWidth = this.cellWidth;
        float cellValidSize = cellWidth * areaRatio;
        float cellOffset = (cellWidth - cellValidSize) / 2.0f + getPaddingLeft();
        for (int i = 0; i < 3; i++) {
            final float left = cellOffset + i * cellWidth;
            if (x >= left && x <= left + cellValidSize) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        // Returning false lets the touch pass through when input or the view is disabled.
        if (!inputEnabled || !isEnabled()) {
            return result;
        }

        final float x = event.getX();
        final float y = event.getY();
        PatternCell hitCell;
        switch (event.getAction()) {
            // 按下
            case MotionEvent.ACTION_DOWN:
                // A new press discards any pattern on display, including a Wrong one.
                resetPattern();
                hitCell = checkForNewHit(x, y);
                // Start is reported only when the press lands on a dot; a press on blank space can
                // still start the gesture later in ACTION_MOVE.
                if (hitCell != null && mListener != null) {
                    patternInProgress = true;
                    displayMode = DisplayMode.Correct;
                    mListener.onPatternStart();

                } else {
                    // 触碰到空白区域
                    if (mListener != null) {
                        patternInProgress = false;
                    }
                }
                if (hitCell != null) {
                    final float startX = getCenterX(hitCell.column);
                    final float startY = getCenterY(hitCell.row);

                    final float widthOffset = cellWidth / 2f;
                    final float heightOffset = cellHeight / 2f;

                    // Only the hit cell's area is redrawn.
                    invalidate((int) (startX - widthOffset), (int) (startY - heightOffset),
                            (int) (startX + widthOffset), (int) (startY + heightOffset));
                }
                inProgressX = x;
                inProgressY = y;
                result = true;
                break;
            // 抬起
            case MotionEvent.ACTION_UP:
                // The listener receives the live pattern list, which the next press clears; a lift
                // with no dots reports nothing.
                if (!pattern.isEmpty() && mListener != null) {
                    patternInProgress = false;
                    mListener.onPatternDetected(pattern);
                    invalidate();
                }
                result = true;
                break;

            case MotionEvent.ACTION_MOVE:
                final int patternSizePreHitDetect = pattern.size();
                hitCell = checkForNewHit(x, y);
                final int patternSize = pattern.size();
                if (hitCell != null && mListener != null) {
                    // A size of 1 means this move hit the very first dot, so the gesture began on
                    // blank space and start is reported now.
                    if (patternSize == 1) {
                        patternInProgress = true;
                        mListener.onPatternStart();
                    }
                }

                // 移动距离超过阈值时才刷新
                final float dx = Math.abs(x - inProgressX);
                final float dy = Math.abs(y - inProgressY);
                // The threshold is 1% of the cell width, e.g. 2 px for a 200 px cell.
                if (dx + dy > cellWidth * 0.01f) {
                    float oldX = inProgressX;
                    float oldY = inProgressY;

                    inProgressX = x;
                    inProgressY = y;

                    if (patternInProgress && patternSize > 0) {
                        final ArrayList<PatternCell> pattern = this.pattern;
                        // With the default pathFactor this is a quarter cell, added around each
                        // redraw box.
                        final float radius = (cellWidth * pathFactor * 0.5f);

                        final PatternCell lastCell = pattern.get(patternSize - 1);

                        float startX = getCenterX(lastCell.column);
                        float startY = getCenterY(lastCell.row);

                        // Invalidate between the pattern's last cell and the
                        // current touch position
                        float left;
                        float top;
                        float right;
                        float bottom;

                        if (startX < x) {
                            left = startX;
                            right = x;
                        } else {
                            left = x;
                            right = startX;
                        }

                        if (startY < y) {
                            top = startY;
                            bottom = y;
                        } else {
                            top = y;
                            bottom = startY;
                        }

                        // 局部刷新
                        invalidateRect.set(
                                (int) (left - radius),
                                (int) (top - radius),
                                (int) (right + radius),
                                (int) (bottom + radius));

                        // The old segment is added to the union so the stale line to the previous
                        // touch point gets erased.
                        if (startX < oldX) {
                            left = startX;
                            right = oldX;
                        } else {
                            left = oldX;
                            right = startX;
                        }

                        if (startY < oldY) {
                            top = startY;
                            bottom = oldY;
                        } else {
                            top = oldY;
                            bottom = startY;
                        }
                        // Invalidate between the pattern's last cell and the
                        // previous touch position
                        invalidateRect.union((int) (left - radius),
                                (int) (top - radius),
                                (int) (right + radius),
                                (int) (bottom + radius));

                        // Invalidate between the pattern's current cell and
                        // the cell that was hit before the current cell
                        if (hitCell != null) {
                            // 重画选中的region
                            startX = getCenterX(hitCell.column);
                            startY = getCenterY(hitCell.row);
                            float oPX;
                            float oPY;
                            // beforeHitCell sits at index patternSizePreHitDetect - 1, the last
                            // cell before this move, so the box also spans any midpoint that was
                            // filled in.
                            if (patternSize >= 2) {
                                PatternCell beforeHitCell = pattern.get(patternSize - 1
                                        - (patternSize - patternSizePreHitDetect));
                                oPX = getCenterX(beforeHitCell.column);
                                oPY = getCenterY(beforeHitCell.row);
                                if (startX < oPX) {
                                    left = startX;
                                    right = oPX;
                                } else {
                                    left = oPX;
                                    right = startX;
                                }

                                if (startY < oPY) {
                                    top = startY;
                                    bottom = oPY;
                                } else {
                                    top = oPY;
                                    bottom = startY;
                                }
                            } else {
                                // With a single cell the box collapses to that cell's center.
                                left = right = startX;
                                top = oPY = startY;
                                bottom = startY;
                            }

                            final float widthOffset = cellWidth / 2f;
                            final float heightOffset = cellHeight / 2f;

                            // set replaces the segment rectangle built above instead of extending
                            // it, padded by half a cell so the whole dot bitmaps are redrawn.
                            invalidateRect.set((int) (left - widthOffset),
                                    (int) (top - heightOffset),
                                    (int) (right + widthOffset),
                                    (int) (bottom + heightOffset));
                        }
                        invalidate(invalidateRect);

                    } else {
                        // Without an active gesture the whole view is redrawn.
                        invalidate();
                    }
                }
                result = true;
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is discarded without telling the listener.
                resetPattern();
                if (mListener != null) {
                    patternInProgress = false;
                }
                result = true;
                break;

        }
        return result;
    }


    private float getCenterX(int column) {
        // Example: padding 10, cellWidth 90 and column 2 give 10 + 180 + 45 = 235.
        return getPaddingLeft() + column * cellWidth + cellWidth / 2.0f;
    }

    private float getCenterY(int row){
        return getPaddingTop() + row * cellHeight + cellHeight / 2.0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final ArrayList<PatternCell> pattern = this.pattern;
        final int count = pattern.size();
        final boolean[][] cellHit = this.cellHit;

        // animation
        if (displayMode == DisplayMode.Animate) {
            // Each dot gets 700 ms, plus one extra 700 ms slot in which the full pattern stays lit
            // before the cycle repeats. With 3 cells the cycle is 2800 ms; at 1500 ms numCircles
            // is 2, so cells 0 and 1 are lit and the tail is 100/700 of the way from cell 1 to
            // cell 2.
            final int oneCycle = (count + 1) * 700;
            final int spotInCycle = (int) (SystemClock.elapsedRealtime() -
                    animationStartTime) % oneCycle;
            final int numCircles = spotInCycle / 700;

            clearCellHits();
            for (int i = 0; i < numCircles; i++) {
                final PatternCell cell = pattern.get(i);
                cellHit[cell.getRow()][cell.getColumn()] = true;
            }

            // There is no moving tail at the start of a cycle, when nothing is lit, or once every
            // cell is lit.
            final boolean needToUpdateInProgressPoint = numCircles > 0
                    && numCircles < count;

            if (needToUpdateInProgressPoint) {
                final float percentageOfNextCircle =
                        ((float) (spotInCycle % 700)) /
                                700;

                final PatternCell currentCell = pattern.get(numCircles - 1);
                final float centerX = getCenterX(currentCell.column);
                final float centerY = getCenterY(currentCell.row);

                final PatternCell nextCell = pattern.get(numCircles);
                final float dx = percentageOfNextCircle *
                        (getCenterX(nextCell.column) - centerX);
                final float dy = percentageOfNextCircle *
                        (getCenterY(nextCell.row) - centerY);
                inProgressX = centerX + dx;
                inProgressY = centerY + dy;
            }
            // keep redrawing while animating
            invalidate();
        }

        final float cellWidth = this.cellWidth;
        final float cellHeight = this.cellHeight;

        final Path currentPath = linePath;
        currentPath.rewind();

        // draw the path
        final boolean drawPath = (!inStealthMode || displayMode == DisplayMode.Wrong)
                && showCellBitmaps;
        // Stealth mode hides the path, but Wrong mode always shows it.
        if (drawPath) {
            boolean anyCircles = false;
            for (int i = 0; i < count; i++) {
                PatternCell cell = pattern.get(i);

                // only draw the part of the pattern stored in
                // the lookup table (this is only different in the case
                // of animation).
                if (!cellHit[cell.row][cell.column]) {
                    break;
                }
                anyCircles = true;

                final float centerX = getCenterX(cell.column);
                final float centerY = getCenterY(cell.row);
                if (i == 0) {
                    currentPath.moveTo(centerX, centerY);

                } else {
                    currentPath.lineTo(centerX, centerY);
                }
            }

            // add last in progress section
            if ((patternInProgress ||
                    displayMode == DisplayMode.Animate) && anyCircles) {
                // The tail follows the finger while drawing, or the interpolated point while
                // animating.
                currentPath.lineTo(inProgressX, inProgressY);
            }
            // Default colors are filled in lazily when no id was set, and the color is read again
            // on every draw.
            if (displayMode == DisplayMode.Wrong) {
                if (lineErrorId == 0) {
                    lineErrorId = R.color.lk_pattern_red_line;
                }
                linePaint.setColor(getResources().getColor(lineErrorId));
            } else {
                if (lineCorrectId == 0) {
                    lineCorrectId = R.color.lk_pattern_white_line;
                }
                linePaint.setColor(getResources().getColor(lineCorrectId));
            }
            canvas.drawPath(currentPath, linePaint);

        }
        // draw the circles

        final int paddingTop = getPaddingTop();
        final int paddingLeft = getPaddingLeft();

        // Cells are drawn after the path, so the dot bitmaps sit on top of the line.
        for (int i = 0; i < 3; i++) {
            float top = paddingTop + i * cellHeight;
            for (int j = 0; j < 3; j++) {
                int left = (int) (paddingLeft + j * cellWidth);
                // Top-left corners are cut to int; drawCell centers the bitmap within the cell.
                drawCell(canvas, left, (int) top, cellHit[i][j]);
            }
        }

        final boolean filter = (mPaint.getFlags() & Paint.FILTER_BITMAP_FLAG) != 0;
        mPaint.setFilterBitmap(true);
        mPaint.setFilterBitmap(filter);
    }

    private void drawCell(Canvas canvas, int left, int top, boolean partOfPattern) {
        loadAreaBitmaps();
        Bitmap areaBitmap;
        Bitmap defaultBitmap;
        // Order matters: stealth mode masks hits first, and an active gesture then takes
        // precedence over the display mode.
        if (!partOfPattern || (inStealthMode && displayMode != DisplayMode.Wrong)) {
            //不是pattern的一部分或在隐藏模式下不显示正确
            areaBitmap = this.defaultBitmap;
            defaultBitmap = this.defaultBitmap;
        } else if (patternInProgress) {
            //只显示用户的输入不显示产生的pattern
            areaBitmap = correctAreaBitmap;
            defaultBitmap = pressedBitmap;
        } else if (displayMode == DisplayMode.Wrong) {
            //显示错误的pattern
            areaBitmap = wrongAreaBitmap;
            defaultBitmap = this.defaultBitmap;
        } else if (displayMode == DisplayMode.Correct
                || displayMode == DisplayMode.Animate) {
            //显示动画pattern或正确的pattern
            areaBitmap = correctAreaBitmap;
            defaultBitmap = this.defaultBitmap;
        } else {
            throw new IllegalStateException("unknown display mode " + displayMode);
        }

        final int width = mBitmapWidth;
        final int height = mBitmapHeight;

        float pw = cellWidth;
        float ph = cellHeight;

        // The offset centers the bitmap: a 200 px cell and an 80 px bitmap give 60 px, and a
        // bitmap larger than the cell gives a negative offset and overhangs.
        int ox = (int) ((pw - width) / 2.0f);
        int oy = (int) ((ph - height) / 2.0f);

        // The highlight is drawn underneath the dot bitmap.
        if (showCellBitmaps || displayMode == DisplayMode.Wrong) {
            canvas.drawBitmap(areaBitmap, left + ox, top + oy, mPaint);
        }
        canvas.drawBitmap(defaultBitmap, left + ox, top + oy, mPaint);
    }
}
