/*
 * Static logging entry points that take a tag plus a format string or throwable; logFormat
 * forwards its format and arguments to logWithLevel at the Log.DEBUG priority.
 */
package com.syvabex.lockscreen;

import android.util.Log;

public class AppLog {
    public static void logDebug(String tag, String format) {
    }

    public static void logInfo(String tag, String format) {
    }

    public static void logError(String tag, Throwable throwable) {
    }

    public static void logFormat(String tag, String format, Object... args) {
        logWithLevel(Log.DEBUG, tag, format, args);
    }

    public static void logWithLevel(int priority, String tag, String format, Object... args) {
    }
}
