/*
 * On any broadcast whose action string is non-empty, stores the current
 * SystemClock.elapsedRealtime() in the host's lastActiveTime. If
 * LockPasswordUtils.isSecurityEnabled() returns false, it then asks the host to hide the lock
 * screen.
 */
package com.syvabex.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.syvabex.lockscreen.security.LockPasswordUtils;

class ActivityTimeReceiver extends BroadcastReceiver {
    final LockScreenManager host;

    ActivityTimeReceiver(LockScreenManager host) {
        this.host = host;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!TextUtils.isEmpty(intent.getAction())) {
            host.lastActiveTime = SystemClock.elapsedRealtime();

            if (!LockPasswordUtils.isSecurityEnabled()) {
                host.hideLockScreen();
            }
        }
    }
}
