package com.syvabex.lockscreen.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.TextView;

import com.syvabex.lockscreen.Device;
import com.syvabex.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockScreenMessagesTest {

    @Test
    public void aChatMessageBecomesALockScreenCardThatOpensItAfterUnlock() {
        Device.battery(0, 80);
        LockScreenNotificationMonitorService service =
                Robolectric.buildService(LockScreenNotificationMonitorService.class).create().get();
        service.onBind(new Intent());
        NotificationCache.getInstance(Device.app()).setEnabled(true);
        Intent chat = new Intent("com.example.OPEN_CHAT");
        service.onNotificationPosted(post("com.whatsapp", 7, "Anna", "See you at eight", chat));
        service.onNotificationPosted(post("com.example.game", 8, "Bonus", "Play now", chat));

        Device.lockAndWake();
        Device.idle(2000);
        View lock = Device.lockWindow();
        List<TextView> titles = Device.texts(lock, R.id.lscv_title);
        assertEquals(1, titles.size());
        assertEquals("Anna", titles.get(0).getText().toString());
        assertEquals("See you at eight", Device.texts(lock, R.id.lscv_msg).get(0).getText().toString());

        Device.findCard(titles.get(0)).performClick();
        Device.idle(500);
        assertNull(Device.lockWindow());
        assertEquals("com.example.OPEN_CHAT", Shadows.shadowOf(Device.app()).getNextStartedActivity().getAction());
    }

    private static StatusBarNotification post(String pkg, int id, String title, String text, Intent open) {
        Notification notification = new Notification.Builder(Device.app()).setContentTitle(title).setContentText(text)
                .setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentIntent(PendingIntent.getActivity(Device.app(), id, open, PendingIntent.FLAG_IMMUTABLE)).build();
        return new StatusBarNotification(pkg, pkg, id, null, 10000 + id, 0, notification, Process.myUserHandle(), null,
                System.currentTimeMillis());
    }
}
