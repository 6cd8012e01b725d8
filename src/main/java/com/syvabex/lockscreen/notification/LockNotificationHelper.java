/*
 * Shows or cancels a notification that opens LockerCloseSysLockBlankActivity, and schedules an
 * alarm one day ahead to CloseSysLockNotiAlarmBroadcastReceiver when the keyguard is secure. Show
 * and cancel share notification id 9, so cancel removes what show posted. The alarm path takes its
 * context from LockerApp.instance.
 */
package com.syvabex.lockscreen.notification;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.syvabex.lockscreen.AppLog;
import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.UsageStats;
import com.syvabex.lockscreen.sysutil.AppUtils;

public class LockNotificationHelper {
    public static void showLockNotification(Context context){
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.lk_statusbar_ongoing);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName(context, LockerCloseSysLockBlankActivity.class));
        // FLAG_CANCEL_CURRENT invalidates any earlier PendingIntent for this request code before
        // making a new one; the same intent backs both the layout's button and a tap on the
        // notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        rv.setOnClickPendingIntent(R.id.bt_optimize, pendingIntent);

        Notification notification = new Notification();
        notification.icon = R.drawable.lk_close_sys_lock_noti_icon;
        notification.tickerText = context.getResources().getString(R.string.lk_notification_title);
        // Auto-cancel removes the notification once the user taps it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        notification.contentView = rv;
        notification.contentIntent = pendingIntent;

        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        //clear old Notification
        nm.cancel(9);

        //show new Notification
        nm.notify(9, notification);
        UsageStats.reportNumber("ncslk", "ncsls", 1);
    }

    public static void cancelLockNotification(Context context){
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(9);
    }

    public static void scheduleIfKeyguardSecure(){
        boolean secure=false;
        // The keyguard is checked only when AppUtils.isLockSettingsDisabled returns false and the
        // API is 16 or later; otherwise secure stays false and nothing is scheduled.
        if(!AppUtils.isLockSettingsDisabled(LockerApp.instance)) {
            KeyguardManager km = (KeyguardManager) LockerApp.instance.getSystemService(Context.KEYGUARD_SERVICE);
            if(Build.VERSION.SDK_INT >= 16)
                secure = km.isKeyguardSecure();
        }
        if(secure)
            scheduleUnlockAlarm();
    }

    public static void scheduleUnlockAlarm(){
        Intent intent = new Intent(LockerApp.instance, CloseSysLockNotiAlarmBroadcastReceiver.class);
        intent.setAction("alarm_receiver");
        // Same receiver, action and request code every call, so FLAG_UPDATE_CURRENT reuses one
        // PendingIntent and a new alarm replaces the pending one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(LockerApp.instance, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager)LockerApp.instance.getSystemService(Context.ALARM_SERVICE);
        try{
            // From API 19 set() may be deferred by the system, so setExact keeps the time; RTC
            // does not wake a sleeping device.
            if(Build.VERSION.SDK_INT >= 19)
                am.setExact(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, pendingIntent);
            else
                am.set(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, pendingIntent);
        }catch(SecurityException e){
            AppLog.logError("LockerAppSecurityException", e);
        }
    }
}
