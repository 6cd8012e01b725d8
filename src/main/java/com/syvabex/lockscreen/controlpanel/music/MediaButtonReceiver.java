package com.syvabex.lockscreen.controlpanel.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Media button receiver registered with the media session; it ignores
 * every event it gets.
 * */
public class MediaButtonReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// ignored;
	}

}
