/*
 * Presents vibrate-when-ringing as an on/off toggle on top of RingerManager, keeping mIndex (0
 * off, 1 on) and mStatus (the last RING_* code read). setValue re-syncs from the ringer before
 * writing, and the receiver swallows one broadcast matching expectedIntent before re-syncing and
 * notifying the listener.
 */
package com.syvabex.lockscreen.toggle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.syvabex.lockscreen.R;

import java.util.ArrayList;

public class VibrateCommand extends SwitchCommand {

	private static final int[] states = { RingerManager.RING_ON,
										RingerManager.RING_ON_WITH_VIBRATE, 
										RingerManager.RING_ON_WITH_VIBRATE, };

	private RingerManager ringerManager;
	/**
	 * Kept in step by syncFromRinger and setValue; updateEnabled derives mEnabled from it.
	 */
	int mIndex = 0;
	Intent expectedIntent;
	boolean listening = true;
	
	int mStatus;
	
	private final ArrayList<String> labels = new ArrayList<String>();
	
	public VibrateCommand(Context context) {
		super(context);
		labels.add(mContext.getString(R.string.mode_status_off));
		labels.add(mContext.getString(R.string.mode_status_on));
		ringerManager = RingerManager.getInstance(mContext);
		syncFromRinger();
	}

	@Override
	public void applyEnabled(boolean enabled) {
		// Flips the current state instead of reading the argument: mEnabled true leads to
		// setValue(0), false to setValue(1).
		if (mEnabled) {
			setValue(0);
		} else {
			setValue(1);
		}
	}

	@Override
	public boolean refreshEnabled() {
		// Returns the cached flag without querying the ringer; syncFromRinger must run first for a
		// fresh value.
		return mEnabled;
	}
	
	@Override
	public String toString() {
		return "VibrateCommand";
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, android.content.Intent intent) {
			
			
			// While listening with an expectedIntent set, a broadcast whose extras match is
			// treated as the expected one: it clears the expectation and is not reported. Missing
			// extras read as 0 on both sides, so they also match.
			if(listening && expectedIntent != null){
				if(intent.getAction().equals(AudioManager.VIBRATE_SETTING_CHANGED_ACTION)){
					if (intent.getIntExtra(
							AudioManager.EXTRA_VIBRATE_SETTING, 0) == expectedIntent.getIntExtra(
							AudioManager.EXTRA_VIBRATE_SETTING, 0)
							&&
							intent.getIntExtra(
									AudioManager.EXTRA_VIBRATE_TYPE, 0) == expectedIntent.getIntExtra(
											AudioManager.EXTRA_VIBRATE_TYPE, 0)
								) {
						// expected intent
						listening = false;
						expectedIntent = null;
						return;
					}
				} else if(intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION)){
					if (intent.getIntExtra(
							AudioManager.EXTRA_RINGER_MODE, 0) == expectedIntent.getIntExtra(
							AudioManager.EXTRA_RINGER_MODE, 0)
							) {
						// expected intent
						listening = false;
						expectedIntent = null;
						return;
					}
				}
			}
			
			// Any other broadcast ends the wait, then the state is re-read and sent with mStatus
			// as the second argument.
			listening = false;
			expectedIntent = null;
			
			if (listener != null) {
				syncFromRinger();
				listener.onStateChanged(VibrateCommand.this, mIndex, mStatus);
			}
		}
	};

	public void syncFromRinger() {
		// Vibrate-bearing codes map to index 1 and plain codes to 0, whatever the ring state; an
		// unmatched code leaves both fields unchanged.
		int ringerMode = ringerManager.getValue();
		if(ringerMode == RingerManager.RING_ON){
			mIndex = 0;
			mStatus = RingerManager.RING_ON;
		} else if(ringerMode == RingerManager.RING_ON_WITH_VIBRATE){
			mIndex = 1;
			mStatus = RingerManager.RING_ON_WITH_VIBRATE;
		} else if(ringerMode == RingerManager.RING_OFF){
			mIndex = 0;
			mStatus = RingerManager.RING_OFF;
		} else if(ringerMode == RingerManager.RING_OFF_WITH_VIBRATE){
			mIndex = 1;
			mStatus = RingerManager.RING_OFF_WITH_VIBRATE;
		}
		updateEnabled();
	}

	@Override
	public void setValue(int index) {
		// Reads the ringer first so the write depends on the current system state. Example: a
		// silent ringer gives RING_OFF, so setValue(1) writes RING_OFF_WITH_VIBRATE and sets
		// mIndex to 1; when the state already matches, nothing is written.
		syncFromRinger();
		switch (index) {
		case 0:
			if(mStatus == RingerManager.RING_ON_WITH_VIBRATE){
				ringerManager.setValue(RingerManager.RING_ON);
			} else if(mStatus == RingerManager.RING_OFF_WITH_VIBRATE){
				ringerManager.setValue(RingerManager.RING_OFF);
			}
			mIndex = 0;
			break;
		case 1:
		case 2:
			if(mStatus == RingerManager.RING_ON){
				ringerManager.setValue(RingerManager.RING_ON_WITH_VIBRATE);
			} else if(mStatus == RingerManager.RING_OFF){
				ringerManager.setValue(RingerManager.RING_OFF_WITH_VIBRATE);
			}
			mIndex = 1;
			break;
		// Other indices leave mIndex unchanged.
		default:
			
			break;
		}
		
		// mStatus keeps the code read before the write until the next sync.
		updateEnabled();
	}

	private void updateEnabled() {
		mEnabled = mIndex != 0;
	};
}
