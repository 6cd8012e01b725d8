/*
 * Device and OS-version flags are computed once, when the class loads, from Build fields and a
 * framework resource, then read through static fields and simple getters. Each model check
 * combines an exact case-insensitive match with a case-sensitive substring match. The
 * auto-brightness flag is fixed at class load, which needs LockerApp.instance already set.
 */
package com.syvabex.lockscreen.sysutil;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.syvabex.lockscreen.LockerApp;

public class DeviceFlags
{
    /**
     * Cached once, so every version check compares against the same value.
     */
    private static final int sdkVersion = Build.VERSION.SDK_INT;
    private static final String MODEL = Build.MODEL;
    private static Boolean cachedFlag = null;

    public static final boolean isLephone = Build.DEVICE.startsWith("lephone");
    public static final boolean isMiui = Build.ID.equalsIgnoreCase("MIUI") || Build.PRODUCT.contains("mione_plus");
    /**
     * The contains test also matches longer model strings: "MI 2S" sets isMi2, while "mi 2s"
     * matches neither test because contains is case-sensitive.
     */
    public static final boolean isMi2 = (Build.MODEL.equalsIgnoreCase("MI 2") || Build.MODEL.contains("MI 2"));
    public static final boolean isMi3 = (Build.MODEL.equalsIgnoreCase("MI 3") || Build.MODEL.contains("MI 3"));
    public static final boolean isMi4 = (Build.MODEL.equalsIgnoreCase("MI 4") || Build.MODEL.contains("MI 4"));
    public static final boolean isHmNote = (Build.MODEL.equalsIgnoreCase("HM NOTE") || Build.MODEL.contains("HM NOTE"));
    public static final boolean isMiNoteLte = (Build.MODEL.equalsIgnoreCase("MI NOTE LTE") || Build.MODEL.contains("MI NOTE"));
    public static final boolean isHtcZ710e = Build.MODEL.equals("HTC Z710e");
    public static final boolean isUmtsJordan = Build.DEVICE.equals("umts_jordan");
    public static final boolean isGtI9000 = Build.DEVICE.equals("GT-I9000");
    public static final boolean isZoom2 = Build.DEVICE.equals("zoom2");
    public static final boolean isCp9130 = Build.DEVICE.equals("CP9130");
    public static final boolean isM9 = Build.DEVICE.equals("m9");
    public static final boolean isMx = Build.DEVICE.equals("mx");
    public static final boolean isCgTita2 = Build.DEVICE.equals("cg_tita2");
    public static final boolean isGtI9108 = Build.DEVICE.equals("GT-I9108");
    public static final boolean isA107 = Build.DEVICE.equals("A1_07");
    public static final boolean isGtI9100 = Build.DEVICE.equals("GT-I9100");
    public static final boolean isGingerbread = Build.ID.equals("GINGERBREAD");
    public static final boolean isGtN7000 = Build.DEVICE.equals("GT-N7000");
    public static final boolean isK900 = Build.DEVICE.equals("K900");

    private final static boolean autoBrightnessAvailable;
    static {
        // The identifier is looked up in the system resources but its value is read through the
        // app's resources. An id of 0 means the platform does not define the flag, which is
        // treated as auto brightness being available.
        int id = Resources.getSystem().getIdentifier("config_automatic_brightness_available", "bool", "android");
        if (id != 0) {
            autoBrightnessAvailable = LockerApp.instance.getResources().getBoolean(id);
        } else {
            autoBrightnessAvailable = true;
        }
    }

    public static boolean isJellyBean() {
        // True on API level 16 and above.
        return (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN);
    }

    public static boolean isJellyBeanMr1() {
        return (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1);
    }

    public static boolean hasPhoneHardware(Context context) {
        TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // When it's a device without a telephony hardware, the phoneType is TelephonyManager.PHONE_TYPE_NONE
        return (telManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
    }

    /**
     * Returns the value fixed at class load; the context argument is not read.
     */
    public static boolean hasAutoBrightness(Context ctx) {
        return autoBrightnessAvailable;
    }
}
