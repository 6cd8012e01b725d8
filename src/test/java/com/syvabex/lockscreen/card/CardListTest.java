/*
 * Checks how a notification card on the lock screen interacts with the charging view. While
 * charging, the card keeps the charging view hidden. A short sideways drag leaves the card in
 * place, and a long swipe to the left removes it and brings the charging view back to full
 * opacity. The listener service is bound and the notification cache switched on before the message
 * arrives, so the post becomes a card.
 */
package com.syvabex.lockscreen.card;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;

import com.syvabex.lockscreen.Device;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.notification.LockScreenNotificationMonitorService;
import com.syvabex.lockscreen.notification.NotificationCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardListTest {

    @Test
    public void aCardSwipedAsideLeavesAndTheChargingViewTakesTheEmptyList() {
        // Plugged into AC power at level 60, so the lock screen has a charging view for the card
        // to cover.
        Device.battery(BatteryManager.BATTERY_PLUGGED_AC, 60);
        LockScreenNotificationMonitorService service =
                Robolectric.buildService(LockScreenNotificationMonitorService.class).create().get();
        service.onBind(new Intent());
        NotificationCache.getInstance(Device.app()).setEnabled(true);

        // A message that comes as the screen goes off is a card: the charging view stays hidden
        // behind it once the screen is back on.
        Device.idle(6000);
        Device.setScreen(false);
        service.onNotificationPosted(Device.notification("com.whatsapp", 7, "Anna", "See you at eight", new Intent()));
        Device.setScreen(true);
        Device.idle(3000);
        View charging = ((ViewGroup) Device.lockWindow().findViewById(R.id.view_charging_container)).getChildAt(0);
        View card = Device.findCard(Device.texts(Device.lockWindow(), R.id.lscv_title).get(0));
        // Passes when the charging view is either not shown or fully transparent; in both cases it
        // is not seen.
        assertEquals(0f, charging.isShown() ? charging.getAlpha() : 0f, 0.01f);

        // A short push springs back; a swipe to the left past a fifth of the width closes the card
        // (to the right it opens it).
        int[] at = new int[2];
        card.getLocationInWindow(at);
        float y = at[1] + card.getHeight() / 2f;
        // Drags from 60% to 50% of the card's width, a tenth of it, which is under the fifth
        // needed, so the card stays.
        Device.drag(Device.lockWindow(), at[0] + card.getWidth() * 0.6f, y, at[0] + card.getWidth() * 0.5f, y);
        assertEquals(1, Device.texts(Device.lockWindow(), R.id.lscv_title).size());
        // From 70% to 10% is six tenths of the width to the left, past a fifth, which closes the
        // card; the idle lets the exit finish.
        Device.drag(Device.lockWindow(), at[0] + card.getWidth() * 0.7f, y, at[0] + card.getWidth() * 0.1f, y);
        Device.idle(1000);
        assertEquals(0, Device.texts(Device.lockWindow(), R.id.lscv_title).size());
        assertEquals(1f, charging.getAlpha(), 0.01f);
    }
}
