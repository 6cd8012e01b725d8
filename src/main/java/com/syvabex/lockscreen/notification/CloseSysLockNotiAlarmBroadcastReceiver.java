/*
 * Handles a repeating alarm that posts a notification about the system lock while the keyguard is
 * secure. The number of posts is capped at five by a stored counter, and the alarm re-schedules
 * itself until that cap is reached.
 */
package com.syvabex.lockscreen.notification;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.syvabex.lockscreen.LockerPrefs;
import com.syvabex.lockscreen.sysutil.AppUtils;

public class CloseSysLockNotiAlarmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("alarm_receiver".equals(intent.getAction())) {
            int count = LockerPrefs.getNotifiShowCount();

            boolean isLockSystemOn = false;
            // If lock settings are disabled, or below API 16 where the secure state cannot be
            // read, the system lock counts as off.
            if (!AppUtils.isLockSettingsDisabled(context)) {
                KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                if (Build.VERSION.SDK_INT >= 16) {
                    isLockSystemOn = keyguardManager.isKeyguardSecure();
                }
            }

            if (count < 5 && isLockSystemOn) {
                LockNotificationHelper.showLockNotification(context);
                count ++;
                LockerPrefs.setNotifiShowCount(count);
            }

            // For example, at count 4 with a secure lock the notification is shown, count becomes
            // 5 and no new alarm is set. With the lock off, count stays 4 and the alarm is
            // scheduled again.
            if (count < 5) {
                LockNotificationHelper.scheduleUnlockAlarm();
            }
        }
    }
}
