/*
 * Copies the artist, album and track extras of a received broadcast into its owning
 * ReceiverMusicTracker's fields.
 */
package com.syvabex.lockscreen.controlpanel.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MetadataReceiver extends BroadcastReceiver {
	
	final ReceiverMusicTracker owner;

	MetadataReceiver(ReceiverMusicTracker ref) {
		owner = ref;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Each extra is read in its own try, so a failure on one nulls only that field; a missing
		// extra also yields null.
		try {
			owner.artist = intent.getStringExtra("artist");
		} catch (Exception e) {
			owner.artist = null;
		}
		try {
			owner.album = intent.getStringExtra("album");
		} catch (Exception e) {
			owner.album = null;
		}
		try {
			owner.track = intent.getStringExtra("track");
		} catch (Exception e) {
			owner.track = null;
		}
	}
}
