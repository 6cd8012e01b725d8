/*
 * Reads airplane mode from Settings.Global, keeps SwitchCommand's mEnabled in step with it, and
 * flips it on request, trying a direct write and broadcast first. The constructor marks the switch
 * available and registers a ToggleObserver on the setting's URI, so changes made elsewhere reach
 * this command.
 */
package com.syvabex.lockscreen.toggle;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.syvabex.lockscreen.LockerApp;

/**
 * The airplane-mode switch. Its setting is watched by a ToggleObserver. Where the system does not
 * let the app change it, toggle() opens the airplane-mode settings screen instead.
 */
public class ToggleCommand extends SwitchCommand {

    public ToggleCommand(Context context) {
        super(context);
        available = true;
        // The observer's Handler is bound to the main looper, so its callbacks run there whichever
        // thread built the command.
        mContext.getContentResolver().registerContentObserver(
                Settings.Global.getUriFor(Settings.Global.AIRPLANE_MODE_ON), false,
                new ToggleObserver(this, new Handler(Looper.getMainLooper())));
    }

    public static boolean isAirplaneEnabled() {
        return Settings.Global.getInt(LockerApp.instance.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public static void toggle() {
        Context context = LockerApp.instance;
        // The new state is the opposite of the value read now, not of mEnabled.
        boolean enable = !isAirplaneEnabled();
        try {
            // Writing Settings.Global needs a permission that ordinary apps are not granted; that
            // refusal is caught below.
            Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, enable ? 1 : 0);
            context.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", enable));
        } catch (SecurityException e) {
            // NEW_TASK is required because the application context is not an activity.
            context.startActivity(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    public boolean refreshEnabled() {
        mEnabled = isAirplaneEnabled();
        return mEnabled;
    }

    @Override
    public void applyEnabled(boolean enabled) {
        // Toggles only when the states differ, so asking for the current state does nothing.
        if (enabled != isAirplaneEnabled()) {
            toggle();
        }
    }
}
