/*
 * Owns one toggle-checking task each for Bluetooth, Wi-Fi and volume, passing itself as their
 * panel.
 */
package com.syvabex.lockscreen.controlpanel;

public class ToggleHolder {

	public ToggleTask bluetooth, wifi, volume;
	
	public ToggleHolder() {
		bluetooth = new BluetoothToggleTask(this);
		wifi = new WifiToggleTask(this);
		volume = new VolumeToggleTask(this);
	}

}
