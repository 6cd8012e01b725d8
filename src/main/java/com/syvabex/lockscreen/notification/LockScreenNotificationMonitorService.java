/*
 * A notification listener that records in static flags whether the system has bound it and whether
 * a media remote controller could be registered, so other code can query availability through
 * static methods. On bind it registers the controller and refreshes the music manager. If the user
 * was sent to notification-access settings with showMain set during the last minute, it also opens
 * the main screen once. Media metadata updates write title, album and artist into the shared
 * static tracker. Posted and removed notifications go to NotificationCache only while notification
 * take-over is enabled.
 */
package com.syvabex.lockscreen.notification;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteController;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.LockerPrefs;
import com.syvabex.lockscreen.controlpanel.music.MusicManager;
import com.syvabex.lockscreen.controlpanel.music.NotificationMusicTracker;
import com.syvabex.lockscreen.main.MainActivity;

@TargetApi(19)
public class LockScreenNotificationMonitorService extends NotificationListenerService implements RemoteController.OnClientUpdateListener {

    /**
     * Set in onBind and cleared in onUnbind; isMusicAvailable also requires this flag, so
     * musicAvailable alone is never reported after an unbind.
     */
    private static boolean serviceConnected;
    private static boolean musicAvailable;
    /**
     * Metadata callbacks write into this shared tracker, and onUnbind clears it.
     */
    public static NotificationMusicTracker sTracker;
    static boolean showMainOnBind;

    public static boolean isServiceAvailable() {
        return serviceConnected;
    }

    public static boolean isMusicAvailable() {
        return serviceConnected && musicAvailable;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity. Any pending clear task
     * is removed first, so the one-minute window restarts from the latest call. For example, calls
     * 40 seconds apart keep the flag until 100 seconds after the first call.
     */
    public static void startNotificationSettingActivity(Context context, boolean showMain) {
        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        showMainOnBind = showMain;
        LockerApp.removeFromMainThread(clearShowMainTask);
        if (showMain) {
            LockerApp.postOnMainThreadDelayed(clearShowMainTask, 60 * 1000L);
        }
    }

    private static Runnable clearShowMainTask = new Runnable() {
        @Override
        public void run() {
            showMainOnBind = false;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // A false return from registerRemoteController leaves music unavailable, and an exception
        // leaves musicAvailable at its previous value.
        serviceConnected = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            remoteController = new RemoteController(LockerApp.instance, this);
        }
        try {
            AudioManager am = (AudioManager) LockerApp.instance.getSystemService(Context.AUDIO_SERVICE);
            musicAvailable = am.registerRemoteController(remoteController);
        } catch (Exception e) {
            // ignore
        }
        MusicManager.getInstance().refreshTracker();
        // The flag is reset after opening, so the main screen is opened at most once per request.
        if (showMainOnBind) {
            Intent mainIntent = new Intent(LockerApp.instance, MainActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mainIntent);
            showMainOnBind = false;
        }
        return super.onBind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Clearing the flags and the tracker before refreshing the music manager lets it see that
        // the listener is gone.
        serviceConnected = false;
        sTracker = null;
        MusicManager.getInstance().refreshTracker();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AudioManager am = (AudioManager) LockerApp.instance.getSystemService(Context.AUDIO_SERVICE);
            am.unregisterRemoteController(remoteController);
        }
        return super.onUnbind(intent);
    }

    private RemoteController remoteController;

    /**
     * The remaining controller callbacks are empty because only metadata is tracked.
     */
    @Override
    public void onClientChange(boolean clearing) {

    }

    @Override
    public void onClientPlaybackStateUpdate(int state) {

    }

    @Override
    public void onClientPlaybackStateUpdate(int state, long stateChangeTimeMs, long currentPosMs, float speed) {

    }

    @Override
    public void onClientTransportControlUpdate(int transportControlFlags) {

    }

    @Override
    public void onClientMetadataUpdate(RemoteController.MetadataEditor metadataEditor) {
        sTracker.track = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_TITLE, null);
        sTracker.album = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_ALBUM, null);
        sTracker.artist = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_ARTIST, null);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // While take-over is off, notifications are neither cached nor removed from the cache.
        if (LockerPrefs.isNotificationTakeOver()) {
            NotificationCache.getInstance(getApplicationContext()).onNotificationPosted(sbn);
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        if (LockerPrefs.isNotificationTakeOver()) {
            NotificationCache.getInstance(getApplicationContext()).onNotificationRemoved(sbn);
        }
    }

}
