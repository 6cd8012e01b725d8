package com.syvabex.lockscreen.controlpanel.music;

/**
 * An existing tracker has to be released before a new one replaces it.
 * */
interface MusicTracker {
	/**
	 * Any getter may return null when no metadata has arrived.
	 */
	boolean isAvailable();
	String getTrack();
	String getArtist();
	String getAlbum();
	/**
	 * Detaches this tracker from its metadata source.
	 * */
	void release();
}
