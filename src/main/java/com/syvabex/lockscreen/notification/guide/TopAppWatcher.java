package com.syvabex.lockscreen.notification.guide;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.LinkedList;
import java.util.List;

/**
 * Task checks if current top activity is a home screen activity.
 * 
 * @see ActivityManager#getRunningTasks(int)
 */
class TopAppWatcher implements Runnable {
    /**
     * Entries are "package/activity", matching the format built in isHomeInForeground().
     */
    private List<String> topAppPackages;
    private ActivityManager activityManager;
    final NotificationGuide owner;

    TopAppWatcher(NotificationGuide owner) {
	this.owner = owner;
    }

    @Override
    public void run() {
	// Initialized on the first run, which happens on the owner's main-looper handler.
	if (topAppPackages == null) {
	    // init
	    activityManager = (ActivityManager) owner.mContext.getSystemService(Context.ACTIVITY_SERVICE);
	    topAppPackages = loadHomePackages();
	}

	// no home activity found
	if (topAppPackages == null || topAppPackages.size() == 0) {
	    // Without any home activity the check cannot succeed, so polling stops.
	    return;
	}

	if (isHomeInForeground()) {
	    // home on top
	    NotificationGuide.hide();
	    return;
	} else {
	    // Keep repeat this every 500ms
	    owner.mHandler.postDelayed(this, 500);
	    return;
	}
    }

    private List<String> loadHomePackages() {
	Intent intent = new Intent(Intent.ACTION_MAIN);
	intent.addCategory(Intent.CATEGORY_HOME);
	List<ResolveInfo> resolveInfoList = owner.mContext.getPackageManager().queryIntentActivities(intent, 0);

	List<String> componentList = null;
	if (resolveInfoList != null) {
	    componentList = new LinkedList<String>();
	    for (ResolveInfo info : resolveInfoList) {
		componentList.add(info.activityInfo.packageName + "/" + info.activityInfo.name);
	    }
	}
	return componentList;
    }

    /**
     * @return true if a home activity is running on top.
     */
    private boolean isHomeInForeground() {
	String runningComponentName = null;
	List<ActivityManager.RunningTaskInfo> runningTaskInfos;
	try {
	    // If this call fails, the result is treated as "not home" and polling continues.
	    runningTaskInfos = activityManager.getRunningTasks(1);
	} catch (Exception e) {
	    return false;
	}

	// top activity check
	if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
	    // Only the top task is requested, so index 0 is the foreground one.
	    final ComponentName runningComponent = runningTaskInfos.get(0).topActivity;
	    runningComponentName = runningComponent.getPackageName() + "/" + runningComponent.getClassName();
	}

	// running activity on top is a home activity
	return runningComponentName == null ? false : topAppPackages.contains(runningComponentName);
    }

}
