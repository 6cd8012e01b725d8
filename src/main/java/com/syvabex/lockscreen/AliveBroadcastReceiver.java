/*
 * Handles its own alarm_receiver broadcast. Each delivery sends a start report and a stop report
 * through UsageStats, then schedules the next delivery 12 hours ahead, so once started the cycle
 * keeps repeating. Broadcasts with any other action are ignored.
 */
package com.syvabex.lockscreen;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class AliveBroadcastReceiver extends BroadcastReceiver {
    private static final String RECEIVER_ACTION = "alarm_receiver";

    @SuppressLint("NewApi")
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (RECEIVER_ACTION.equals(action)) {
            UsageStats.reportStart();
            UsageStats.reportStop();

            Intent alarmReceiver = new Intent(context, AliveBroadcastReceiver.class);
            alarmReceiver.setAction(RECEIVER_ACTION);
            // FLAG_UPDATE_CURRENT with the same request code and intent reuses one PendingIntent,
            // so each reschedule replaces the pending alarm rather than adding another.
            PendingIntent alarmSender = PendingIntent.getBroadcast(context, 0,
                    alarmReceiver, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            // 12 hours
            if (Build.VERSION.SDK_INT >= 19){//若大于等于4.4
                // 43200000 ms = 12 × 60 × 60 × 1000. setExact is used from API 19, where plain set
                // may be deferred by the system.
                am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 43200000L, alarmSender);
            }else{
                am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 43200000L, alarmSender);
            }
        }
    }

}
