package com.syvabex.lockscreen.sysutil;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Checks the top task once a second on the main looper until stop() is called.
 */
class ForegroundPoller implements Runnable {
    
    final AppWatcher monitor;
    private final Handler handler;
    private boolean running;

    ForegroundPoller(AppWatcher monitor) {
        this.monitor = monitor;
        this.handler = new Handler(Looper.getMainLooper());
    }
    
    void start() {
        this.running = true;
        handler.postDelayed(this, 1 * 1000);
    }
    
    void stop() {
        this.running = false;
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        // Drops duplicate posts from repeated start() calls, so only one loop keeps running.
        handler.removeCallbacks(this);
        if (!running) {
            return;
        }
        // From Lollipop on, the platform restricts this call to the caller's own tasks.
        List<ActivityManager.RunningTaskInfo> taskInfos = monitor.activityManager.getRunningTasks(1);
        if (null != taskInfos && !taskInfos.isEmpty()) {
            ActivityManager.RunningTaskInfo running = taskInfos.get(0);
            if (null != running) {
                ComponentName top = running.topActivity;
                monitor.handleTopComponent(top);
            }
        }
        handler.postDelayed(this, 1 * 1000);
    }
}
