/*
 * Callback a command uses to report its new state as two integers.
 */
package com.syvabex.lockscreen.toggle;

public interface StateListener {
	public void onStateChanged(SwitchCommand command, int value, int valueMax);
}
