/*
 * Reacts to screen on and off broadcasts by tracking the screen state and deciding whether the
 * lock screen should show. On screen off it fills the two ad slots and tells the manager right
 * away; on every broadcast it then runs the unlock check and passes the current power state to the
 * keyguard state tracker.
 */
package com.syvabex.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.syvabex.lockscreen.ad.AdGate;
import com.syvabex.lockscreen.ad.AdMgr;
import com.syvabex.lockscreen.weather.WeatherLoader;

class ScreenStateReceiver extends BroadcastReceiver {
    private final TelephonyManager telephony;
    /**
     * Other actions leave this unchanged, so the last on or off value is passed again.
     */
    private boolean screenOn;
    final LockScreenManager screen;

    ScreenStateReceiver(LockScreenManager screenManager) {
        super();
        screen = screenManager;
        telephony = (TelephonyManager) LockerApp.instance.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            screenOn = false;
            AdMgr.fillIfAvailable(LockScreenManager.nativeAd);
            AdGate.fillIfAllowed(WeatherLoader.nativeAd);
            screen.onScreenChanged(screenOn);
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            screenOn = true;
        }

        // Runs for every received action, not only screen on and off.
        checkUnlockState(LockerApp.instance);
        screen.keyguardState.onScreenPowerChanged(screenOn);
    }

    private boolean isCallActive() {
        int state = telephony.getCallState();
        // Ringing or an active call counts as a call; idle does not.
        return state == TelephonyManager.CALL_STATE_OFFHOOK ||
                state == TelephonyManager.CALL_STATE_RINGING;
    }

    private void checkUnlockState(Context context) {
        // With the locker switched off, no show or hide is done here.
        if (!LockerPrefs.isLockerSwitchOn()) {
            return;
        }
        if (isCallActive()) {
            screen.hideLockScreen();
            return;
        }

        // Shows the lock screen only if it is not already locked and was not touched recently.
        if (!screen.isLocked() && !screen.wasRecentlyTouched()) {
            screen.showLockScreen();
        }
    }

}
