/*
 * Process-wide singleton that maps the AudioManager ringer mode plus the ring-vibrate setting onto
 * four RING_* codes, and applies a code back by setting both. getValue re-reads the system on each
 * call, so mStatus only caches the last read; setValue writes the ringer mode first, then the
 * vibrate setting.
 */
package com.syvabex.lockscreen.toggle;

import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

import com.syvabex.lockscreen.AppLog;
import com.syvabex.lockscreen.sysutil.DeviceFlags;

public class RingerManager {
	private AudioManager audioManager;
	public static final int RING_ON = 1;
	public static final int RING_ON_WITH_VIBRATE = 2;
	public static final int RING_OFF = 3;
	public static final int RING_OFF_WITH_VIBRATE = 4;

	private int mStatus;
	private Context mContext;
	private ContentResolver mContentResolver;

	private static RingerManager instance;
	
	/**
	 * Only the application context is kept, so the singleton holds no Activity alive.
	 */
	private RingerManager(Context context) {
		mContext = context.getApplicationContext();
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		mContentResolver = context.getContentResolver();
	}
	
	/**
	 * Double-checked lazy creation; the first caller's context fixes the instance for the life of
	 * the process.
	 */
	public static RingerManager getInstance(Context context){
		if(instance == null){
			synchronized (RingerManager.class) {
				if(instance == null){
					instance = new RingerManager(context.getApplicationContext());
				}
			}
		}
		
		return instance;
	}

	public void updateStatus() {
		int ringerMode = audioManager.getRingerMode();

		boolean vibrateOnRing = isVibrateOnRing();

		// Normal mode splits on the vibrate-on-ring flag; silent and vibrate modes map directly.
		// Any other mode leaves mStatus at its previous value, 0 before the first match.
		if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
			if (vibrateOnRing) {
				mStatus = RING_ON_WITH_VIBRATE;
			} else {
				mStatus = RING_ON;
			}
		} else if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
			mStatus = RING_OFF;
		} else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
			mStatus = RING_OFF_WITH_VIBRATE;
		}
	}

	public int getValue() {
		updateStatus();
		return mStatus;
	}

	/**
	 * Codes other than the four constants fall through the switch and change nothing.
	 */
	public void setValue(int type) {
		switch (type) {
		case RING_ON:
			AppLog.logDebug("zxm","RING---->1");
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			setVibrate(false);
			break;
		case RING_OFF:
			audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			setVibrate(false);
			break;
		case RING_OFF_WITH_VIBRATE:
			audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
			setVibrate(true);
			break;
		case RING_ON_WITH_VIBRATE:
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			setVibrate(true);
			break;
		}
	}

	private boolean isVibrateOnRing() {
		boolean vibrating = true;
		// When isJellyBean holds, the flag comes from VIBRATE_WHEN_RINGING and a missing setting
		// reads as off; otherwise the AudioManager ringer vibrate setting decides.
		if (DeviceFlags.isJellyBean()) {
			try {
				vibrating = Settings.System.getInt(mContentResolver,
						Settings.System.VIBRATE_WHEN_RINGING) == 1;
			} catch (Settings.SettingNotFoundException e) {
				vibrating = false;
				e.printStackTrace();
			}
		} else {
			vibrating = audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) == AudioManager.VIBRATE_SETTING_ON;
		}
		return vibrating;
	}

	private void setVibrate(boolean on) {
		audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, on ? AudioManager.VIBRATE_SETTING_ON
				: AudioManager.VIBRATE_SETTING_OFF);
		// Both stores are written so isVibrateOnRing sees the new value whichever branch it takes.
		if (DeviceFlags.isJellyBean()) {
			Settings.System.putInt(mContentResolver,
					Settings.System.VIBRATE_WHEN_RINGING, on ? 1 : 0);
		}
	}
	
}
