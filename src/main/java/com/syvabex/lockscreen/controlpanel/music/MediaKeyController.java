/*
 * Sends play, pause, next and previous keys to the active player and reports through AudioManager
 * whether music is playing. Each command becomes a key-down sent at once and a key-up sent 200 ms
 * later on the main looper. On API 19 and up, AudioManager dispatches the keys; older releases
 * reach the audio service by reflection and fall back to a media button broadcast.
 */
package com.syvabex.lockscreen.controlpanel.music;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

import java.lang.reflect.Method;

public class MediaKeyController {
	
	private Context mContext;
	private Handler mHandler;
	private MediaControllerCompat mController;
	private AudioManager mAudioManager;

	/**
	 * Sets up a media session that claims media button handling, routes button intents to
	 * MediaButtonReceiver and attaches an empty callback on the main-thread handler.
	 */
	MediaKeyController(Context context) {
		mContext = context;
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		mHandler = new Handler(Looper.getMainLooper());
		ComponentName receiver = new ComponentName(mContext,
				MediaButtonReceiver.class.getName());
		MediaSessionCompat session = new MediaSessionCompat(mContext,
				"locker_music_controller", receiver, null);
		session.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS);
		session.setCallback(new MediaSessionCompat.Callback() {
		}, mHandler);
		mController = new MediaControllerCompat(mContext, session);
	}
	
	public boolean isMusicActive() {
		return mAudioManager.isMusicActive();
	}
	
	public void play() {
		sendKeyWithDelay(KeyEvent.KEYCODE_MEDIA_PLAY);
	}
	
	public void pause() {
		sendKeyWithDelay(KeyEvent.KEYCODE_MEDIA_PAUSE);
	}
	
	public void next() {
		sendKeyWithDelay(KeyEvent.KEYCODE_MEDIA_NEXT);
	}
	
	public void previous() {
		sendKeyWithDelay(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
	}
	
	/**
	 * Without the up event the press would be left unfinished. The up is posted to the main
	 * looper, so it runs on the main thread whichever thread called.
	 */
	private void sendKeyWithDelay(final int keyCode) {
		dispatchKey(keyCode, KeyEvent.ACTION_DOWN);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dispatchKey(keyCode, KeyEvent.ACTION_UP);
			}
		}, 200);
	}

	final void dispatchKey(int keyCode, int action) {
		// Down and up are each stamped with their own creation time, one millisecond back, used as
		// both down time and event time, with repeat count 0.
		long eventTime = SystemClock.uptimeMillis() - 1;
		KeyEvent keyEvent = new KeyEvent(eventTime, eventTime, action,
				keyCode, 0);
		boolean success = false;
		// AudioManager has no dispatchMediaKeyEvent below API 19. So the code looks up the "audio"
		// binder, converts it through IAudioService.Stub.asInterface, then invokes
		// dispatchMediaKeyEvent.
		if (Build.VERSION.SDK_INT < 19) {
			// Dispatch through the hidden audio service; fall back to an
			// ordered media button broadcast if that fails.
			try {
				Class serviceManagerClass = Class.forName("android.os.ServiceManager");
				Method checkServiceMethod = serviceManagerClass.getDeclaredMethod("checkService", String.class);
				IBinder iBinder = (IBinder) checkServiceMethod.invoke(null, "audio");
				Class audioServiceStubClass = Class.forName("android.media.IAudioService$Stub");
				Method asInterfaceMethod = audioServiceStubClass.getDeclaredMethod("asInterface", IBinder.class);
				Object mAudioService = asInterfaceMethod.invoke(null, iBinder);
				Class audioServiceClass = Class.forName("android.media.IAudioService");
				Method dispatchMethod = audioServiceClass.getDeclaredMethod("dispatchMediaKeyEvent",
						KeyEvent.class);
				dispatchMethod.invoke(mAudioService, keyEvent);
				success = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!success) {
				Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
				intent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
				mContext.sendOrderedBroadcast(intent, null);
			}
		} else {
			mAudioManager.dispatchMediaKeyEvent(keyEvent);
		}
	}
}
