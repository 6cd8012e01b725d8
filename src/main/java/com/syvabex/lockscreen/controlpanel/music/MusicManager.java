/*
 * Process-wide singleton that polls playback state and track metadata every 500 ms while any
 * listener is registered and forwards them through its handler. Metadata comes from a MusicTracker
 * chosen by API level and availability. Playing state and transport commands go through
 * MediaKeyController.
 */
package com.syvabex.lockscreen.controlpanel.music;

import android.os.Build;
import android.os.Handler;

import com.syvabex.lockscreen.LockerApp;

import java.util.LinkedList;
import java.util.List;

public class MusicManager {
	
	private static MusicManager instance;
	MusicTracker tracker;
	/**
	 * Bound to the looper of the thread that first builds the singleton; polling and listener
	 * callbacks run there.
	 */
	Handler mHandler = new Handler();

	boolean playing;
	String track;
	String artist;
	String album;
	
	/**
	 * A playing change is announced only when it differs from the cached value, but metadata is
	 * sent on every tick even if unchanged. Removing itself before reposting keeps one pending
	 * run.
	 */
	private Runnable updateTask = new Runnable() {
		@Override
		public void run() {
			boolean nowPlaying = isPlaying();
			if (nowPlaying != playing) {
				playing = nowPlaying;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						for (MusicListener listener : mListeners) {
							listener.onPlayingChanged(playing);
						}
					}
				});
			}
			track = tracker.getTrack();
			album = tracker.getAlbum();
			artist = tracker.getArtist();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					for (MusicListener listener : mListeners) {
						listener.onMetadataChanged(track, artist, album);
					}
				}
			});
			mHandler.removeCallbacks(this);
			mHandler.postDelayed(this, 500);
		}
	};
	List<MusicListener> mListeners = new LinkedList<MusicListener>();
	private MediaKeyController mediaKeys = new MediaKeyController(LockerApp.instance);
	
	private MusicManager() {
		refreshTracker();
	}
	
	public static MusicManager getInstance() {
		if (instance == null) {
			synchronized (MusicManager.class) {
				if (instance == null) {
					instance = new MusicManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Releases the old tracker before making a new one. On KitKat and up a notification tracker is
	 * preferred, and it is released and replaced by a receiver tracker when unavailable.
	 */
	public void refreshTracker() {
		if (tracker != null) {
			tracker.release();
			tracker = null;
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			tracker = new ReceiverMusicTracker();
		} else {
			// if the device is running android 4.4+
			tracker = new NotificationMusicTracker();
			if (!tracker.isAvailable()) {
				// fall back when notification tracking is unavailable
				tracker.release();
				tracker = new ReceiverMusicTracker();
			}
		}
	}
	
	public void addListener(MusicListener l) {
		if (l != null) {
			if (!mListeners.contains(l)) {
				mListeners.add(l);
				// Only the first listener takes a fresh snapshot and starts polling; later ones
				// get the cached values.
				if (mListeners.size() == 1) {
					playing = isPlaying();
					artist = tracker.getArtist();
					track = tracker.getTrack();
					album = tracker.getAlbum();
					mHandler.removeCallbacks(updateTask);
					mHandler.post(updateTask);
				}
			}
			// Runs for duplicates too, so every call delivers the current state at once.
			l.onPlayingChanged(playing);
			l.onMetadataChanged(track, artist, album);
		}
	}
	
	public void removeListener(MusicListener l) {
		if (l != null && mListeners.contains(l)) {
			mListeners.remove(l);
			// Polling stops with the last listener, and the next addListener restarts it.
			if (mListeners.size() == 0) {
				mHandler.removeCallbacks(updateTask);
			}
		}
	}
	
	public boolean isPlaying() {
		return mediaKeys.isMusicActive();
	}
	
	public void play() {
		mediaKeys.play();
	}
	
	public void pause() {
		mediaKeys.pause();
	}
	
	public void previous() {
		mediaKeys.previous();
	}
	
	public void next() {
		mediaKeys.next();
	}
}
