/*
 * Reports the app coming to the foreground to the activity listener. On start it reports an
 * immediate foreground restore if the app's process is already in the foreground. It then installs
 * an activity tracker with start and stop listeners and a receiver for the close-system-dialogs
 * broadcast, and registers both with the application. Each start call builds and registers a new
 * tracker and receiver.
 */
package io.presage.lifecycle;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import java.util.List;

public class ForegroundAdMonitor extends MonitorBase {

    public static final String TAG = ForegroundAdMonitor.class.getSimpleName();
    private Application application;
    private BroadcastReceiver closeReceiver;
    ActivityTracker lifecycleTracker;

    public ForegroundAdMonitor(Application app, ActivityListener listener) {
        super(listener);
        application = app;
    }

    @Override
    public void start() {
        lifecycleTracker = new ActivityTracker();
        // This check runs before the tracker is registered, so an app that is already in front is
        // reported at once with a null activity instead of waiting for the next first start.
        if (isAppInForeground() && listener != null) {
            listener.onForegroundRestored(null);
        }
        lifecycleTracker.setListener(new ForegroundAdMonitor$1(this));
        lifecycleTracker.setListener(new ForegroundAdMonitor$2(this));
        closeReceiver = new ForegroundAdMonitor$3(this);
        application.registerActivityLifecycleCallbacks(lifecycleTracker);
        application.registerReceiver(closeReceiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
    }

    private boolean isAppInForeground() {
        List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // The match is by substring, so any running process whose name contains the
                // package name counts, but only when its importance is foreground.
                if (process.processName.contains(application.getPackageName()) && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }
}
