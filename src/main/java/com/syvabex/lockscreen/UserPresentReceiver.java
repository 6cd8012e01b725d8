/*
 * On the user-present broadcast, tells the lock screen's keyguard state to apply any pending show.
 */
package com.syvabex.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UserPresentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LockScreenManager.getInstance().getKeyguardState().applyPendingShow();
    }
}
