/*
 * Shows toasts one at a time, queuing any that arrive while one is on screen. Each shown toast
 * schedules a ToastQueueRunner for its display time plus one second; that runner shows the next
 * queued text or clears the showing flag, so the queue drains in arrival order. While the screen
 * is locked, the text goes into an overlay window that ToastRemover takes down later; otherwise a
 * normal Toast with the same layout is used.
 */
package com.syvabex.lockscreen.sysutil;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.syvabex.lockscreen.LockScreenManager;
import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.R;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ToastUtils
{
	/**
	 * Maps queued text to its duration in ms. Keys are the text itself, so queuing text that is
	 * already waiting updates its duration but keeps its place in insertion order.
	 */
	final static Map<CharSequence, Integer> pendingToasts = new LinkedHashMap<CharSequence, Integer>();
	/**
	 * True from a toast's display until the runner finds the queue empty.
	 */
	static AtomicBoolean toastShowing = new AtomicBoolean(false);

	public static void showToastRes(Context context, int resId) {
		showToastWithDuration(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, CharSequence cs) {
		showToastWithDuration(context, cs, Toast.LENGTH_SHORT);
	}

	public static void showToastWithDuration(Context context, CharSequence cs, int duration) {
		showToastQueued(context, cs, duration, false);
	}

	public static void showToastQueued(Context context, CharSequence cs, int duration, boolean bypassQueue) {
		// Any duration other than LENGTH_LONG counts as short and gives 2000 ms; LENGTH_LONG gives
		// 3500 ms.
		final int actualDuration = duration == Toast.LENGTH_LONG ? 3500 : 2000;
		// bypassQueue lets the runner show the next queued toast while the flag is still set.
		if (toastShowing.get() && !bypassQueue) {
			pendingToasts.put(cs, actualDuration);
			return;
		}

		toastShowing.set(true);

		if (LockScreenManager.getInstance().isLocked()) {
			showSystemToast(context, cs, actualDuration);
		} else {
			Toast toast = buildToast(context, cs, duration);
			toast.show();
		}

		Runnable toastQueueRunner = new ToastQueueRunner();
		// The extra second leaves a gap between toasts; for example, a long toast schedules the
		// next one at 4500 ms.
		LockerApp.postOnMainThreadDelayed(toastQueueRunner, actualDuration + 1000);
	}

    private static Toast buildToast(Context context, CharSequence cs, int duration) {
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        LayoutInflater inflater = LayoutInflater.from(context);
        TextView tView = (TextView)inflater.inflate(R.layout.lk_toast_custom_layout, null);
        tView.setText(cs);
        toast.setView(tView);
        // A vertical margin of 0.1 lifts the toast by a tenth of the container height.
        toast.setMargin(0f, 0.1f);
        return toast;
    }

    private static void showSystemToast(Context context, CharSequence cs, int duration) {
        WindowManager.LayoutParams ps = new WindowManager.LayoutParams();
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	int uiVisibility = 0;
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        		uiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN; 
        	}            	
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        		uiVisibility = uiVisibility | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        		uiVisibility = uiVisibility | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;        		
        	}
        	ps.systemUiVisibility = uiVisibility;
        }

        // The not-focusable and not-touchable flags let input pass to the windows below, and
        // FLAG_SHOW_WHEN_LOCKED keeps the overlay visible over the lock screen.
        ps.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY; 
        ps.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        ps.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
        		WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
        		WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
        		WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
        		WindowManager.LayoutParams.FLAG_FULLSCREEN |
        		WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
        		WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS; 

        ps.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;

        ps.flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        ps.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        ps.verticalMargin = 0.1f;
        
        ps.height = WindowManager.LayoutParams.WRAP_CONTENT;
        ps.width = WindowManager.LayoutParams.WRAP_CONTENT;
        
        ps.format = PixelFormat.TRANSLUCENT;
        ps.windowAnimations = R.style.CompatToast;

        // With bottom gravity, y is the offset up from the bottom edge: 64 dp converted to pixels,
        // on top of the 10% vertical margin.
        ps.y = DeviceUtil.dipToPxInt(LockerApp.instance, 64);
        
        LayoutInflater inflater = LayoutInflater.from(context);
        final TextView tView = (TextView)inflater.inflate(R.layout.lk_toast_custom_layout, null);
        tView.setText(cs);
        
        final WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);        
        wm.addView(tView, ps);
        
        final Runnable toastRemover = new ToastRemover(wm, tView);
        // The same duration in ms that showToastQueued computed decides when ToastRemover takes
        // the view down, one second before the queue runner fires.
        LockerApp.postOnMainThreadDelayed(toastRemover, duration);
    }
}
