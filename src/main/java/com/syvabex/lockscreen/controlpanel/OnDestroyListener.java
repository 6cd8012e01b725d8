/*
 * Single-method callback for signalling a destroy event to a listener.
 */
package com.syvabex.lockscreen.controlpanel;

public interface OnDestroyListener {
	void onDestroy();
}
