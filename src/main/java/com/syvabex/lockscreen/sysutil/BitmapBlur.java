package com.syvabex.lockscreen.sysutil;

import android.graphics.Bitmap;

import com.syvabex.lockscreen.BlurNative;

public class BitmapBlur
{
	/**
	 * The actual blur method.
	 * 
	 * @param bitmap: the Bitmap to be processed. only ARGB_8888 format pictures are actually supported.
	 * @param radius: the blur radius
	 */
	public static void blurBitmap(Bitmap bitmap, int radius) 
    {
		// A null bitmap also reaches this message, which then says "null is recycled".
		if (bitmap == null || bitmap.isRecycled()) 
		{
			throw new RuntimeException("Bad bitmap: " + bitmap + " is recycled.");
		}

		if (!bitmap.isMutable()) 
			throw new RuntimeException("Bad bitmap: " + bitmap + " is not mutable.");

		if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) 
		{
            throw new RuntimeException("Bad bitmap: " + bitmap + " : only ARGB_8888 is supported");
		}

		BlurNative.blur(bitmap, radius);
    }	
}
