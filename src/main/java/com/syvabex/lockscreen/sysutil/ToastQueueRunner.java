/*
 * Runs after each toast's display time: it shows the oldest pending toast, or clears the showing
 * flag when none are waiting.
 */
package com.syvabex.lockscreen.sysutil;

import android.widget.Toast;

import com.syvabex.lockscreen.LockerApp;

import java.util.Iterator;
import java.util.Map;

final class ToastQueueRunner implements Runnable
{
	@Override
	public void run() {
		if (ToastUtils.pendingToasts.isEmpty()) {
			ToastUtils.toastShowing.set(false);
			return;
		}

		Iterator<Map.Entry<CharSequence, Integer>> iter = ToastUtils.pendingToasts.entrySet().iterator();
        Map.Entry<CharSequence, Integer> entry = iter.next();
        if (entry != null) {
            // A stored 3500 maps back to LENGTH_LONG. Removal follows the show call, which never
            // writes to the map when bypassQueue is true, so the iterator stays valid.
            ToastUtils.showToastQueued(LockerApp.instance, entry.getKey(), entry.getValue() == 3500 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT, true);
            iter.remove();
        }
	}
}
