/*
 * Registers one receiver on the application for four music broadcast actions as soon as it is
 * constructed, and returns the last track, artist and album it holds. release() unregisters that
 * receiver, so each instance must be released exactly once.
 */
package com.syvabex.lockscreen.controlpanel.music;

import android.content.IntentFilter;

import com.syvabex.lockscreen.LockerApp;

/**
 * Tracks the players that broadcast their metadata when the track or play state changes.
 */
class ReceiverMusicTracker implements MusicTracker {
	private static final String[] ACTIONS = {
		"com.android.music.metachanged",
		"com.android.music.playstatechanged",
		"com.android.music.playbackcomplete",
		"com.android.music.queuechanged"
	};

	/**
	 * These are package-visible and have no setter here, so something outside this class fills
	 * them; they stay null until then.
	 */
	String artist;
	String album;
	String track;
	private final MetadataReceiver receiver = new MetadataReceiver(this);

	ReceiverMusicTracker() {
		IntentFilter filter = new IntentFilter();
		for (String action : ACTIONS) {
			filter.addAction(action);
		}
		// Registered on the application rather than on an activity, so it stays registered until
		// release() runs.
		LockerApp.instance.registerReceiver(receiver, filter);
	}

	@Override
	public boolean isAvailable() {
		// Always true, even before any player has sent a broadcast.
		return true;
	}

	@Override
	public String getTrack() {
		return track;
	}

	@Override
	public String getArtist() {
		return artist;
	}

	@Override
	public String getAlbum() {
		return album;
	}

	@Override
	public void release() {
		// Unregistering the same receiver a second time throws IllegalArgumentException.
		LockerApp.instance.unregisterReceiver(receiver);
	}
}
