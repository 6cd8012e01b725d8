/*
 * Static helpers that read and write the system screen brightness setting and switch brightness to
 * manual mode; setBrightness clamps before delegating to writeBrightness, which also notifies
 * observers of the setting's URI.
 */
package com.syvabex.lockscreen.toggle;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

public class BrightnessHelper {

    public static int getBrightness(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // Stays 0 when the setting is missing or the read throws, so callers get 0 instead of an
        // exception.
        int value = 0;
        try {
            value = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static void setBrightness(Context context, int brightness) {
        // Clamps into 1..255: 0 becomes 1, and 300 becomes 255.
        int value = Math.max(1, brightness);
        value = Math.min(255, value);
        writeBrightness(context, value);
    }


    public static void disableAutoMode(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    public static void writeBrightness(Context context, int value) {
        Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        Settings.System.putInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, value);
        // Values arrive here unclamped; the notification lets content observers on this URI react
        // to the change.
        context.getContentResolver().notifyChange(uri, null);
    }
}
