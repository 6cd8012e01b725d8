/*
 * Supplies music metadata from the notification monitor service on KitKat and up. When available
 * it registers itself as the service's static tracker, and release clears that reference. The
 * getters return the public fields as they stand, and this class never writes them.
 */
package com.syvabex.lockscreen.controlpanel.music;

import android.annotation.TargetApi;
import android.os.Build;

import com.syvabex.lockscreen.notification.LockScreenNotificationMonitorService;

@TargetApi(19)
public class NotificationMusicTracker implements MusicTracker {

	public String track;
	public String album;
	public String artist;

	NotificationMusicTracker() {
		if (isAvailable()) {
			LockScreenNotificationMonitorService.sTracker = this;
		}
	}

	@Override
	public boolean isAvailable() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& LockScreenNotificationMonitorService.isMusicAvailable();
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
		LockScreenNotificationMonitorService.sTracker = null;
	}
}
