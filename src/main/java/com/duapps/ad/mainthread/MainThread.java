package com.duapps.ad.mainthread;

import android.os.Handler;
import android.os.Looper;

/**
 * 用于切主现场
 */
public class MainThread {

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread calls
     * post.
     */
    private static Handler mainHandler = null;

    static {
        mainHandler = new Handler(Looper.getMainLooper());
    }
    public static boolean isMainThread() {
        // The main thread has a Looper, so myLooper will never return null
        // when called on this thread.
        final Looper myLooper = Looper.myLooper();
        // Off the main thread myLooper may be null, and then this returns false.
        return Looper.getMainLooper().equals(myLooper);
    }
    /**
     * Post this runnable to the main thread's message queue.
     *
     * @param runnable * runnable to execute asynchronously on the main thread.
     */
    public static void post(final Runnable runnable) {
        mainHandler.post(runnable);
    }
}
