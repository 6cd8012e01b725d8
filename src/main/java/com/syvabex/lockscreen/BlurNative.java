/*
 * Blurs a bitmap in place through a native routine when the blur library has loaded, and otherwise
 * darkens it with a half-transparent black fill. The load is tried once, in the static
 * initializer; any Throwable leaves loaded false and selects the fallback for every later call.
 */
package com.syvabex.lockscreen;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class BlurNative {
    private static boolean loaded = false;

    static {
        try {
            System.loadLibrary("blur");
            loaded = true;
        } catch (Throwable e) {
        }
    }

    public static void blur(Bitmap target, int radius) {
        if (loaded) {
            c(target, radius);
        } else {
            drawFallback(target);
        }
    }
    
    private static void drawFallback(Bitmap target) {
        Canvas c = new Canvas(target);
        c.drawColor(0x80000000);
    }

    private static native void c(Bitmap target, int reso);

}
