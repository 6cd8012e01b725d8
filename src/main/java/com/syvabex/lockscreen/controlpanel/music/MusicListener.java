/*
 * Receives playback-state and metadata updates from MusicManager, which sends both once on
 * registration.
 */
package com.syvabex.lockscreen.controlpanel.music;

public interface MusicListener {
	void onPlayingChanged(boolean playing);
	void onMetadataChanged(String track, String artist, String album);
}
