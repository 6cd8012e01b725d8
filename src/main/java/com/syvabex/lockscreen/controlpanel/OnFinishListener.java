/*
 * Single-method callback for signalling a finish event to a listener.
 */
package com.syvabex.lockscreen.controlpanel;

public interface OnFinishListener {
	void onFinish();
}
