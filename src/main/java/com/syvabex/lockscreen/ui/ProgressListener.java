/*
 * Receives integer progress updates through a single setter.
 */
package com.syvabex.lockscreen.ui;

public interface ProgressListener {
	public void setProgress(int progress);
}
