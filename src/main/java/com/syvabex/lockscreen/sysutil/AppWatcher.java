package com.syvabex.lockscreen.sysutil;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.syvabex.lockscreen.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * App watcher
 */
public class AppWatcher {

    /**
     * One instance per process; it holds the application context only.
     */
    private static AppWatcher instance;

    final ActivityManager activityManager;
    private final List<AppLaunchListener> listeners = new ArrayList<AppLaunchListener>();
    final ForegroundPoller poller;

    private String foregroundPackage;

    private AppWatcher(Context context) {
        Context appContext = context.getApplicationContext();

        poller = new ForegroundPoller(this);

        IntentFilter s_intentFilter = new IntentFilter();
        s_intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        s_intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Polling stops while the screen is off and restarts on screen-on only if listeners exist.
        // The receiver stays registered for the life of the process.
        BroadcastReceiver s_intentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    poller.stop();
                } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    if (hasListeners()) {
                        poller.start();
                    }
                }
            }
        };
        appContext.registerReceiver(s_intentReceiver, s_intentFilter);

        activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * Only the first caller's context is used; later contexts are ignored.
     */
    public static AppWatcher getInstance(Context context) {
        if (instance == null) {
            synchronized (AppWatcher.class) {
                if (instance == null) {
                    instance = new AppWatcher(context);
                }
            }
        }
        return instance;
    }

    public static boolean isLegacyAndroid() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Duplicates are allowed and get notified twice. A repeat start() is harmless because
     * ForegroundPoller.run drops pending duplicate posts.
     */
    public void addListener(AppLaunchListener listener) {
        if (listener == null)
            throw new IllegalArgumentException("Null arg is not acceptable.");
        synchronized (listeners) {
            listeners.add(listener);
            poller.start();
        }
    }

    /**
     * A null or unknown listener does nothing. Removing the last listener stops polling.
     */
    public void removeListener(AppLaunchListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                if (listeners.remove(listener)) {
                    if (!hasListeners())
                        poller.stop();
                }
            }
        }
    }

    final boolean hasListeners() {
        return !listeners.isEmpty();
    }

    /*
     * foreground
     */
    void handleTopComponent(ComponentName top) {
        // The first package seen is reported as entered only. On a change, each listener gets
        // entered for the new package, then left for the old one. The same package again reports
        // nothing.
        if (null == top)
            return;
        String pkgName = top.getPackageName();
        AppLog.logFormat("OpenCameraController", "onComponentName pkg:%s", pkgName);
        if (pkgName != null) {
            if (foregroundPackage == null) {
                foregroundPackage = pkgName;
                synchronized (listeners) {
                    // Listeners must not add or remove listeners from these callbacks, because the
                    // list is being iterated.
                    for (AppLaunchListener listener : listeners) {
                        listener.onAppEntered(pkgName);
                    }
                }
            } else if (!foregroundPackage.equals(pkgName)) {
                synchronized (listeners) {
                    for (AppLaunchListener listener : listeners) {
                        listener.onAppEntered(pkgName);
                        listener.onAppLeft(foregroundPackage);
                    }
                }
                foregroundPackage = pkgName;
            }
        }
    }
}
