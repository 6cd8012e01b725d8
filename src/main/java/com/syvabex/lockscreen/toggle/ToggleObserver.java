/*
 * A content observer that, when the watched content changes and the command has a listener,
 * re-reads the command's state and reports 1 or 0 as both values.
 */
package com.syvabex.lockscreen.toggle;

import android.database.ContentObserver;
import android.os.Handler;

class ToggleObserver extends ContentObserver {
	final ToggleCommand command;

	public ToggleObserver(ToggleCommand command, Handler handle) {
		super(handle);
		this.command = command;
	}

	@Override
	public void onChange(boolean selfChange) {
		if (command.listener != null) {
			command.refreshEnabled();

			int value = command.mEnabled ? 1 : 0;
			command.listener.onStateChanged(command, value, value);
		}
	}
}
