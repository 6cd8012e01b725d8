/*
 * Removes a toast's overlay view from the WindowManager it was added to, once its display time has
 * passed.
 */
package com.syvabex.lockscreen.sysutil;

import android.view.WindowManager;
import android.widget.TextView;

final class ToastRemover implements Runnable
{
	final WindowManager windowManager;
	final TextView toastView;
	ToastRemover(WindowManager wm, TextView tView) {
		this.windowManager = wm;
		this.toastView = tView;
	}
	
	@Override
	public void run() {
		windowManager.removeView(toastView);
	}
}
