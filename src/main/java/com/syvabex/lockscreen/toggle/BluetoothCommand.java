/*
 * Wraps the default Bluetooth adapter as an on/off switch: applyEnabled asks the adapter to change
 * power, refreshEnabled reads its state into mEnabled, and the receiver forwards settled changes
 * to the listener.
 */
package com.syvabex.lockscreen.toggle;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;

public class BluetoothCommand extends SwitchCommand {
	private BluetoothAdapter adapter;

	int state;

	public BluetoothCommand(Context context) {
		super(context);

		adapter = BluetoothAdapter.getDefaultAdapter();
		// getDefaultAdapter returns null on devices without Bluetooth; available then stays false
		// and applyEnabled and refreshEnabled skip the adapter.
		available = adapter != null;
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, android.content.Intent intent) {
			if (listener != null) {
				refreshEnabled();

				// state was just set by refreshEnabled, so transitional states are dropped below
				// and only settled results reach the listener, as 0 or 1 in both arguments.
				int value = mEnabled ? 1 : 0;
				// only leave "ON" and "OFF" state
				if (state != BluetoothAdapter.STATE_TURNING_OFF
						&& state != BluetoothAdapter.STATE_TURNING_ON) {
					listener.onStateChanged(BluetoothCommand.this, value, value);
				}
			}
		};
	};

	@Override
	public void applyEnabled(boolean enabled) {
		if (available) {
			if (enabled) {
				adapter.enable();
			} else {
				adapter.disable();
			}
		}
	}

	@Override
	public boolean refreshEnabled() {
		boolean enabled = false;
		if (available) {
			state = adapter.getState();
			// A transition toward on already counts as enabled, while STATE_TURNING_OFF falls to
			// false.
			if (state == BluetoothAdapter.STATE_ON
					|| state == BluetoothAdapter.STATE_TURNING_ON) {
				enabled = true;
			} else {
				enabled = false;
			}
			mEnabled = enabled;
		}
		return enabled;
	}

	@Override
	public String toString() {
		return "BluetoothCommand ";
	}
}
