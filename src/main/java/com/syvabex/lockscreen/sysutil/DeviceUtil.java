/*
 * Static helpers for the screens: dp-to-pixel conversion, screen width and status-bar height from
 * resources, and a status-bar colour on API 21 and up. It also draws drawables and views into
 * ARGB_8888 bitmaps, adds a touch listener that dims a view while pressed, and loads images
 * through the app's Universal Image Loader. Nothing is cached; each call reads the resources or
 * view it is given.
 */
package com.syvabex.lockscreen.sysutil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.ad.toolbox.ImageLoaderProvider;

/**
 * Screen sizes, dp conversions and bitmap helpers shared by the screens.
 */
public class DeviceUtil {

    public static float dipToPx(Context context, float dip) {
        // Multiplies by the display density; for example, 16 dp at density 2.0 gives 32.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    public static int dipToPxInt(Context context, float dip) {
        // Rounds to the nearest pixel: 40 dp at density 1.5 gives 60, and 1 dp at 0.75 gives 1.
        return Math.round(dipToPx(context, dip));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight() {
        // Looks up the platform's own dimen by name; getIdentifier returns 0 when the name is not
        // found, and the height is then 0.
        int id = LockerApp.instance.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? LockerApp.instance.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Colours the status bar like the screens' action bars, where the system allows it.
     */
    public static void setupStatusBar(Activity activity) {
        // setStatusBarColor exists only from API 21; older versions keep their own bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(0xff1e88e5);
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // The drawable's own bitmap is returned as it is, with nothing drawn.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size, such as a colour, report -1, and createBitmap
        // rejects sizes below 1, so each side is raised to at least 1 pixel.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // This also changes the drawable's bounds for any later draw elsewhere.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The bitmap the image view shows now, or null when it shows none.
     */
    public static Bitmap getViewBitmap(ImageView view) {
        Drawable drawable = view.getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /**
     * Draws the view at its laid-out size; null when it has no size yet.
     */
    public static Bitmap captureBitmap(View view) {
        // Before the first layout, width and height are 0, and createBitmap would throw.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void releaseImage(ImageView view) {
        // Drops the view's reference to its drawable, so the image can be freed once nothing else
        // holds it.
        view.setImageDrawable(null);
    }

    /**
     * Dims the view while a finger is on it.
     */
    public static void enableTouchEffect(View view) {
        // Replaces any touch listener the view already has.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    v.setAlpha(0.5f);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    v.setAlpha(1f);
                }
                // Returning false leaves the event unconsumed, so clicks and long presses still
                // reach the view.
                return false;
            }
        });
    }

    public static void loadImage(String uri, ImageView view, ImageLoadingListener listener) {
        // Loading and caching are left to the shared loader, which sends its callbacks to the
        // listener.
        ImageLoaderProvider.getImageLoader(view.getContext()).displayImage(uri, view, listener);
    }
}
