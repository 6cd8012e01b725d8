/*
 * Manages one full-screen overlay window that asks the user to grant notification access, held in
 * the static instance. show creates the instance if needed and posts a ShowTipsTask 500 ms later
 * on the main thread, which calls showTips; hide removes the view and nulls the instance, so a
 * still-pending ShowTipsTask then does nothing. showTips adds the view only while hidden,
 * schedules HideTipsTask after 8 seconds, and on SDK 20 and below starts TopAppWatcher polling.
 * The back key calls removeTips directly and leaves the instance set, while close clicks, the
 * timeout and a home screen coming to the top go through hide.
 */
package com.syvabex.lockscreen.notification.guide;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.sysutil.SignatureVerifier;

/**
 * Notification Access tips dialog.
 */
public class NotificationGuide {
    private View tipsView;
    /**
     * Guards both showTips and removeTips, so the view is added at most once and removeView runs
     * only on an attached view.
     */
    private boolean hidden = true;
    /**
     * Package-visible so TopAppWatcher can reach system services.
     */
    Context mContext;
    /**
     * Main-looper handler shared with TopAppWatcher, which reposts itself on it every 500 ms.
     */
    Handler mHandler;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams layoutParams;
    private LayoutInflater mInflater;
    /**
     * Read by ShowTipsTask when it runs; null means the guide was hidden before the delayed show
     * fired.
     */
    static NotificationGuide instance;

    private Runnable autoHideTask;

    // top app check
    private Runnable topAppCheck;

    public NotificationGuide(Context context) {
	mContext = context.getApplicationContext();
	mHandler = new Handler(Looper.getMainLooper());

	// tasks
	autoHideTask = new HideTipsTask(this);
	topAppCheck = new TopAppWatcher(this);

	// views
	mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

	layoutParams = new WindowManager.LayoutParams();

	// The window type depends on the signature check: TYPE_TOAST when it passes, TYPE_SYSTEM_ALERT
	// otherwise.
	if (SignatureVerifier.isPlatformSigned(mContext)) {
	    layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;

	} else {
	    layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
	}

	layoutParams.format = PixelFormat.RGBA_8888;
	layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
	layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

	mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public static void show(Context context) {
	if (instance == null) {
	    instance = new NotificationGuide(context);
	}
	// A new task is posted on every call, even when the view is already up; showTips ignores these
	// because hidden is false.
	new Handler(Looper.getMainLooper()).postDelayed(new ShowTipsTask(), 500);
    }

    public static void hide() {
	if (instance != null) {
	    instance.removeTips();
	}
	// Cleared even when no instance exists, so the next show builds a fresh guide.
	instance = null;
    }

    /**
     * Adds the tips view to the window manager, hides it after 8 seconds.
     */
    @TargetApi(Build.VERSION_CODES.DONUT)
    public void showTips() {
	if (hidden) {
	    tipsView = mInflater.inflate(R.layout.lock_screen_tips_notification_access, null);

	    // A single listener serves both the close icon and a tap anywhere on the view.
	    DismissTipsListener tipsListener = new DismissTipsListener(this);

	    // cancel
	    tipsView.findViewById(R.id.iv_close).setOnClickListener(tipsListener);
	    tipsView.setOnClickListener(tipsListener);

	    // set application icon and text
	    PackageManager packageManager = mContext.getPackageManager();
	    String currentPackageName = mContext.getPackageName();
	    // If the lookup fails, the icon, name and title keep their layout defaults.
	    try {
		Drawable icon = packageManager.getApplicationIcon(currentPackageName);
		CharSequence appName = packageManager.getApplicationLabel(mContext.getApplicationInfo());
		((ImageView) tipsView.findViewById(R.id.iv_icon)).setImageDrawable(icon);
		((TextView) tipsView.findViewById(R.id.tv_app_name)).setText(appName);
		((TextView) tipsView.findViewById(R.id.tv_title)).setText(mContext.getString(R.string.lock_screen_notif_access_title, appName));

	    } catch (PackageManager.NameNotFoundException e) {

	    }
	    // close on back key
	    tipsView.setFocusableInTouchMode(true);
	    // Key events reach the view only if it can take focus, which is why
	    // focusable-in-touch-mode is set just above.
	    tipsView.setOnKeyListener(new BackKeyListener(this));

	    mWindowManager.addView(tipsView, layoutParams);

	    hidden = false;
	    mHandler.postDelayed(autoHideTask, 8000);
	    // TopAppWatcher polls getRunningTasks, so it is started only on SDK 20 and below.
	    if (Build.VERSION.SDK_INT <= 20) {// Build.VERSION_CODES.KITKAT_WATCH
		mHandler.post(topAppCheck);
	    }
	}
    }

    /**
     * Removes the tips view if it is showing.
     */
    public void removeTips() {
	// Both pending tasks are cancelled before the view is removed, so neither runs later against a
	// detached view.
	if (!hidden) {
	    // cancel auto hide
	    mHandler.removeCallbacks(autoHideTask);

	    // cancel top app check and remove view
	    mHandler.removeCallbacks(topAppCheck);
	    mWindowManager.removeView(tipsView);
	    hidden = true;
	}
    }
}
