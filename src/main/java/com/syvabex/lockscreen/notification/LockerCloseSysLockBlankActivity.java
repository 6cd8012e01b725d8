/*
 * An invisible activity opened from the lock notification. It cancels the notification, opens the
 * system lock settings, finishes at once and reports a click. A minute later a posted task checks
 * whether the keyguard is no longer secure and, if so, reports a second count.
 */
package com.syvabex.lockscreen.notification;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.UsageStats;
import com.syvabex.lockscreen.sysutil.AppUtils;

public class LockerCloseSysLockBlankActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LockNotificationHelper.cancelLockNotification(this);
        startActivity(AppUtils.lockSettingsIntent());
        finish();

        UsageStats.reportNumber("ncslk", "ncslc", 1);

        LockerApp.postOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                // Below API 16 the secure state cannot be read, so close stays true and the count
                // is always reported.
                boolean close = true;
                KeyguardManager km = (KeyguardManager) LockerApp.instance.getSystemService(Context.KEYGUARD_SERVICE);
                if (Build.VERSION.SDK_INT >= 16) {
                    close = !km.isKeyguardSecure();
                }

                if (close) {
                    UsageStats.reportNumber("ncslk", "ncslsu", 1);
                }
            }
        }, 60 * 1000L);
    }
}
