/*
 * Checks the daily reminder to drop a secure system lock. On a phone with a secure keyguard and a
 * settings package that exports ChooseLockGeneric, the app schedules an alarm about a day ahead.
 * Firing it posts notification 9 and schedules the next one, five times over. After that no alarm
 * remains, and a direct broadcast posts nothing. Sending the notification's content intent starts
 * a blank activity that cancels the notification and opens the lock settings.
 */
package com.syvabex.lockscreen.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.syvabex.lockscreen.Device;
import com.syvabex.lockscreen.LockerApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = SystemLockReminderTest.PhoneWithSecureLock.class)
public class SystemLockReminderTest {

    /** The app, started on a phone whose system lock is secure and set in its settings. */
    public static class PhoneWithSecureLock extends LockerApp {
        @Override
        public void onCreate() {
            // An exported ChooseLockGeneric activity inside an installed com.android.settings
            // package, so an explicit start to that component resolves.
            ActivityInfo chooseLock = new ActivityInfo();
            chooseLock.packageName = "com.android.settings";
            chooseLock.name = "com.android.settings.ChooseLockGeneric";
            chooseLock.exported = true;
            android.content.pm.PackageInfo settings = new android.content.pm.PackageInfo();
            settings.packageName = "com.android.settings";
            settings.applicationInfo = new android.content.pm.ApplicationInfo();
            settings.applicationInfo.packageName = "com.android.settings";
            chooseLock.applicationInfo = settings.applicationInfo;
            settings.activities = new ActivityInfo[]{chooseLock};
            Shadows.shadowOf(getPackageManager()).installPackage(settings);
            // Marks the keyguard secure before super.onCreate, so the app finds it secure at
            // startup.
            Shadows.shadowOf((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
            super.onCreate();
        }
    }

    @Test
    public void aSecureSystemLockGetsADailyReminderFiveTimesThatOpensTheLockSettings() throws Exception {
        AlarmManager alarms = (AlarmManager) Device.app().getSystemService(Context.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) Device.app().getSystemService(Context.NOTIFICATION_SERVICE);

        // The first reminder is due one day from now, allowing a minute either way.
        assertEquals(AlarmManager.INTERVAL_DAY, reminder(alarms).triggerAtTime - System.currentTimeMillis(), 60000);

        for (int day = 1; day <= 5; day++) {
            // Cancelling first means the check below passes only if this firing posted the
            // notification again.
            notifications.cancel(9);
            // Each fired alarm must have been scheduled by the one before it, or reminder returns
            // null.
            Shadows.shadowOf(alarms).fireAlarm(reminder(alarms));
            Device.idle(100);
            assertNotNull(Shadows.shadowOf(notifications).getNotification(9));
        }
        // After five reminders no further alarm is scheduled.
        assertNull(reminder(alarms));
        notifications.cancel(9);
        // Sending the receiver's broadcast directly after the fifth reminder posts nothing.
        Device.app().sendBroadcast(new Intent("alarm_receiver").setClass(Device.app(), CloseSysLockNotiAlarmBroadcastReceiver.class));
        Device.idle(100);
        assertNull(Shadows.shadowOf(notifications).getNotification(9));

        LockNotificationHelper.showLockNotification(Device.app());
        // Sends the notification's content intent, as a tap on it would.
        Shadows.shadowOf(notifications).getNotification(9).contentIntent.send();
        Intent open = Shadows.shadowOf(Device.app()).getNextStartedActivity();
        // Creating the blank activity cancels notification 9 and starts the lock settings.
        Robolectric.buildActivity(LockerCloseSysLockBlankActivity.class, open).create();
        assertNull(Shadows.shadowOf(notifications).getNotification(9));
        assertEquals(new ComponentName("com.android.settings", "com.android.settings.ChooseLockGeneric"),
                Shadows.shadowOf(Device.app()).getNextStartedActivity().getComponent());
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent targets
     * CloseSysLockNotiAlarmBroadcastReceiver, or null if none does.
     */
    private static ShadowAlarmManager.ScheduledAlarm reminder(AlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : Shadows.shadowOf(alarms).getScheduledAlarms()) {
            if (CloseSysLockNotiAlarmBroadcastReceiver.class.getName().equals(
                    Shadows.shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }
}
