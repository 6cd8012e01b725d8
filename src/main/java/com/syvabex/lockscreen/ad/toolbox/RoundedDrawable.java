package com.syvabex.lockscreen.ad.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * A class for display drawable rounded corner
 */
public class RoundedDrawable extends Drawable {

    protected final BitmapShader shader;
    protected final RectF dstRect = new RectF();
    protected final RectF srcRect;
    protected final float radius;
    protected final Paint paint;

    private int cornerFlags;

    /**
     * bitmap must be non-null. Its size is read once here, so srcRect does not follow later
     * changes to the bitmap.
     */
    public RoundedDrawable(Bitmap bitmap, int radius, int cornerFlags) {
        this.radius = radius;
        this.cornerFlags = cornerFlags;
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        srcRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // dstRect always starts at 0,0 whatever bounds.left and bounds.top are.
        dstRect.set(0, 0, bounds.width(), bounds.height());

        // Resize the original bitmap to fit the new bound
        Matrix shaderMatrix = new Matrix();
        // FILL does not keep the aspect ratio: a 200x100 bitmap in 100x100 bounds is squeezed to
        // half its width.
        shaderMatrix.setRectToRect(srcRect, dstRect, Matrix.ScaleToFit.FILL);
        shader.setLocalMatrix(shaderMatrix);
    }

    @Override
    public void draw(Canvas canvas) {
        // draw a full round rect first
        canvas.drawRoundRect(dstRect, radius, radius, paint);

        // paint small square
        int notRoundedCorners = cornerFlags ^ 0xF;
        // Each set bit of cornerFlags ^ 0xF paints a radius-sized square over that corner with the
        // same shader, squaring it again. Flags 12 give 3, so top-left and top-right are squared.
        if ((notRoundedCorners & 0x1) != 0) {
            // left-top
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if ((notRoundedCorners & 0x2) != 0) {
            // right-top
            canvas.drawRect(dstRect.right - radius, 0, dstRect.right, radius, paint);
        }
        if ((notRoundedCorners & 0x4) != 0) {
            // left-bottom
            canvas.drawRect(0, dstRect.bottom - radius, radius, dstRect.bottom, paint);
        }
        if ((notRoundedCorners & 0x8) != 0) {
            // right-bottom
            canvas.drawRect(dstRect.right - radius, dstRect.bottom - radius, dstRect.right, dstRect.bottom, paint);
        }
    }

    @Override
    public int getOpacity() {
        // The rounded corners leave uncovered pixels, so the result is never opaque.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }
}
