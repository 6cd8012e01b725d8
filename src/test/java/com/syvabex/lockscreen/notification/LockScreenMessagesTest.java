/*
 * Follows a chat message from the listener service to a lock-screen card and then to the app it
 * came from. Message take-over is turned on from the mine tab, two notifications are posted and
 * one removal is sent. After a lock and wake, exactly Anna's card shows, with its title and text.
 * Tapping the card closes the lock window and starts the intent the notification carried.
 */
package com.syvabex.lockscreen.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.syvabex.lockscreen.Device;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = NotifGuideCardTest.PhoneWithAccessSettings.class)
public class LockScreenMessagesTest {

    @Test
    public void aChatMessageBecomesALockScreenCardThatOpensItAfterUnlock() {
        Device.battery(0, 80);
        LockScreenNotificationMonitorService service =
                Robolectric.buildService(LockScreenNotificationMonitorService.class).create().get();
        service.onBind(new Intent());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        Device.idle(100);
        // Clicking item_message turns message take-over on; NotificationGuideTest checks this same
        // switch.
        main.findViewById(R.id.item_message).performClick();
        Intent chat = new Intent("com.example.OPEN_CHAT");
        service.onNotificationPosted(Device.notification("com.whatsapp", 7, "Anna", "See you at eight", chat));
        // The game's notification 8 is never removed, yet only one card is expected below.
        service.onNotificationPosted(Device.notification("com.example.game", 8, "Bonus", "Play now", chat));
        // Another app taking back its own notification number 7 leaves Anna's.
        service.onNotificationRemoved(Device.notification("com.example.game", 7, "Bonus", "Play now", chat));

        Device.lockAndWake();
        Device.idle(2000);
        View lock = Device.lockWindow();
        List<TextView> titles = Device.texts(lock, R.id.lscv_title);
        // Only Anna's card shows: it remains after the removal, and the game's notification 8
        // makes no card.
        assertEquals(1, titles.size());
        assertEquals("Anna", titles.get(0).getText().toString());
        assertEquals("See you at eight", Device.texts(lock, R.id.lscv_msg).get(0).getText().toString());

        Device.findCard(titles.get(0)).performClick();
        Device.idle(500);
        assertNull(Device.lockWindow());
        // The card hands off the notification's own intent, recognisable by its custom action.
        assertEquals("com.example.OPEN_CHAT", Shadows.shadowOf(Device.app()).getNextStartedActivity().getAction());
    }
}
