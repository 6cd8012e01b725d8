/*
 * Lets the user place a picked image under a clip frame and saves the framed part as the
 * wallpaper. onCreate decodes the image from the intent URI with decodeBitmap, which samples down
 * after each memory failure and applies EXIF rotation. It then waits for layout before adding a
 * screen-sized ClipView. When ClipView first draws, the image is scaled to fill the frame and
 * centered through the shared matrix, which onTouch then changes for drag and pinch. Confirming
 * crops a capture of the preview to the clip size and saves it; every exit path calls
 * startNextActivity.
 */
package com.syvabex.lockscreen.wallpaper.clip;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.UsageStats;
import com.syvabex.lockscreen.base.BaseSetSystemUiHideActivity;
import com.syvabex.lockscreen.sysutil.DeviceUtil;
import com.syvabex.lockscreen.ui.CommonActionBar;
import com.syvabex.lockscreen.wallpaper.WallpaperProvider;
import com.syvabex.lockscreen.weather.WeatherUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ClipPictureActivity extends BaseSetSystemUiHideActivity implements View.OnClickListener, View.OnTouchListener {

    ImageView previewView;

    ClipView clipView;

    /**
     * Decoded source image; it stays null when the URI is missing or decoding fails, and in that
     * case the activity leaves at once.
     */
    Bitmap mBitmap;

    /**
     * Current image transform shown by previewView; it is set once in onClipReady and then rebuilt
     * from savedMatrix on every move.
     */
    Matrix matrix = new Matrix();

    /**
     * Snapshot of matrix taken when a gesture starts, so each move applies its total offset or
     * scale from that starting state instead of adding up per-event changes.
     */
    private Matrix savedMatrix = new Matrix();

    private final static int NONE_MODE = 0;

    private final static int DRAG_MODE = 1;

    private final static int ZOOM_MODE = 2;

    private int mode = NONE_MODE;

    private PointF startPoint = new PointF();

    private PointF midPoint = new PointF();

    /**
     * Finger spacing at the start of a pinch; the zoom factor is the current spacing divided by
     * this value.
     */
    private float oldDist = 1f;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lk_wallpaper_clip_layout);

        Uri uri = this.getIntent().getData();
        if (uri != null) {
            mBitmap = decodeBitmap(uri, 1);
        }
        if (mBitmap == null) {
            startNextActivity(null);
        } else {
            previewView = (ImageView) this.findViewById(R.id.src_pic);
            previewView.setOnTouchListener(this);
            // The clip frame is sized from the finished layout, so it is created only after the
            // preview's first layout pass; the listener removes itself so that it runs once.
            previewView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            previewView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            initClipView();
                        }
                    });
            findViewById(R.id.sure).setOnClickListener(this);
            CommonActionBar actionbar = (CommonActionBar) findViewById(R.id.actionbar);
            actionbar.setOnLeftClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startNextActivity(null);
                }
            });
            WeatherTimeView weatherView = (WeatherTimeView) findViewById(R.id.lockcontentview);
            weatherView.setWeather(WeatherUtils.getCurrentWeather());
        }
    }

    /**
     * numTimes is the sample size: 1 on the first call and doubled after each out-of-memory error,
     * so the attempts use 1, 2, 4 and 8. The next value, 16, exceeds 10 and the method returns
     * null. A sample of 4 decodes a 4000 by 3000 image as 1000 by 750.
     */
    private Bitmap decodeBitmap(Uri uri, int numTimes) {
        Bitmap bitmap = null;
        if (numTimes <= 10) {
            try {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inPreferredConfig = Bitmap.Config.RGB_565;
                // The first pass decodes bounds only and allocates no pixels; a second stream is
                // opened for the real decode because the first one has been consumed.
                opt.inJustDecodeBounds = true;
                ContentResolver cr = getContentResolver();
                try {
                    InputStream is = cr.openInputStream(uri);
                    BitmapFactory.decodeStream(is, null, opt);
                    opt.inSampleSize = numTimes;
                    opt.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri), null, opt);
                } catch (FileNotFoundException e) {
                    // A URI that cannot be opened returns null without a retry.
                    return bitmap;
                }
            } catch (OutOfMemoryError e) {
                // The retry already applies rotation to its own result, so it is returned as is.
                UsageStats.reportOom("createBitmapSafety");
                return decodeBitmap(uri, numTimes * 2);
            }
            if (uri != null) {
                // Rotation needs a file path for ExifInterface; when the URI yields none, the
                // image is kept as decoded.
                String path = WallpaperProvider.getPathFromUri(this, uri);
                if (!TextUtils.isEmpty(path)) {
                    int rotation = readExifRotation(path);
                    if (rotation != 0) {
                        bitmap = rotateBitmap(rotation, bitmap);
                    }
                }
            }
        }
        return bitmap;
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees; mirrored orientations, a missing tag and
     * an unreadable file all give 0.
     */
    public int readExifRotation(String path) {
        int exifRotation = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            // We only recognize a subset of orientation tag values
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    exifRotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    exifRotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    exifRotation = 270;
                    break;

                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return exifRotation;
    }

    /**
     * Builds a new, filtered, rotated bitmap; the input bitmap is not recycled here.
     */
    public Bitmap rotateBitmap(int rotation, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
    }

    final void initClipView() {
        clipView = new ClipView(this);
        clipView.setClipReadyListener(new ClipReadyListener() {

            @Override
            public void onClipReady() {
                // Clearing the listener first keeps later redraws of ClipView from scaling the
                // matrix again.
                clipView.clearClipReadyListener();
                int clipMeasureHeight = clipView.getClipHeight();
                int clipMeasureWidth = clipView.getClipWidth();
                int bitmapWidth = mBitmap.getWidth();
                int bitmapHeight = mBitmap.getHeight();
                // Portrait or square images fit the clip width, landscape ones fit the clip
                // height, and the overflow is split evenly to center the image. With a 1080 by
                // 1920 clip and a 2000 by 1000 image, scale is 1920/1000 = 1.92. The image becomes
                // 3840 by 1920 and shifts by (1080 − 3840)/2 = −1380 horizontally and by 0
                // vertically.
                float scale = (float) clipMeasureWidth / bitmapWidth;
                if (bitmapWidth > bitmapHeight) {
                    scale = (float) clipMeasureHeight / bitmapHeight;
                }
                float dx = bitmapWidth * scale;
                float dy = bitmapHeight * scale;
                previewView.setScaleType(ImageView.ScaleType.MATRIX);
                matrix.postScale(scale, scale);
                matrix.postTranslate((clipMeasureWidth - dx)/2, (clipMeasureHeight - dy)/2);
                previewView.setImageMatrix(matrix);
                previewView.setImageBitmap(mBitmap);
            }
        });
        addContentView(clipView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        // Masking the action strips the pointer index, so second-finger down and up events match
        // the POINTER cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // 主点按下
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                startPoint.set(event.getX(), event.getY());
                mode = DRAG_MODE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // 副点按下
                oldDist = spacing(event);
                // Fingers closer than 10 pixels are ignored, so the zoom ratio never divides by a
                // near-zero spacing.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    computeMidPoint(midPoint, event);
                    mode = ZOOM_MODE;
                }
                break;
            // Lifting any finger ends the gesture; a pinch does not fall back to dragging with the
            // remaining finger.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE_MODE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG_MODE) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                } else if (mode == ZOOM_MODE) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // Fingers that start 100 pixels apart and move to 200 give a scale of 2,
                        // applied to savedMatrix around the starting midpoint.
                        float scale = newDist / oldDist;
                        matrix.postScale(scale, scale, midPoint.x, midPoint.y);// 縮放
                    }
                }
                break;
        }
        // The matrix is pushed to the view on every event, including down and up events where it
        // is unchanged.
        view.setImageMatrix(matrix);
        return true;
    }

    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void computeMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    @Override
    public void onClick(View v) {
        // A null crop still leaves the activity, without saving anything.
        Bitmap bitmap = cropBitmap();
        if (bitmap != null) {
            WallpaperProvider.saveWallpaperBitmap(bitmap, true);
            UsageStats.reportNumber("wmk", "wus", 1);
            bitmap.recycle();
        }
        startNextActivity(null);
    }

    private Bitmap cropBitmap() {
        Bitmap resultBitmap = null;
        // Before the clip view exists, no crop is possible and null is returned.
        if (clipView != null) {
            resultBitmap = DeviceUtil.captureBitmap(previewView);
            if (resultBitmap != null) {
                try {
                    // Cuts the region at the top-left corner, with the clip view's width and
                    // height, from a second capture of the preview. On an out-of-memory error, the
                    // first, uncropped capture remains the result.
                    resultBitmap = Bitmap.createBitmap(DeviceUtil.captureBitmap(previewView),
                            0, 0,
                            clipView.getClipWidth(),
                            clipView.getClipHeight());
                } catch (OutOfMemoryError e) {
                    UsageStats.reportOom("getmBitmap");
                }
            }
        }
        return resultBitmap;
    }

    @Override
    public void onBackPressed() {
        // super already finishes the activity; startNextActivity then runs its own exit handling.
        super.onBackPressed();
        startNextActivity(null);
    }
}
