/*
 * Callback a CheckMarkView invokes when its check-mark animation has fully drawn.
 */
package com.syvabex.lockscreen.notification.guide;

public interface CheckMarkListener {

	public void onCheckMarkFinished();
}
