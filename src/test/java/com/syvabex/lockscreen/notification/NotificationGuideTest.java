/*
 * Toggles the message setting in the mine tab and checks what turning it on does. The take-over
 * preference is set, the system's notification-listener settings are opened, and after 600 ms a
 * tip window appears that a tap closes. A second turn-on shows the tip again, and this time it
 * goes by itself within 8 seconds.
 */
package com.syvabex.lockscreen.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.syvabex.lockscreen.Device;
import com.syvabex.lockscreen.LockerPrefs;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = NotifGuideCardTest.PhoneWithAccessSettings.class)
public class NotificationGuideTest {

    @Test
    public void turningMessagesOnInTheMineTabOpensTheAccessSettingsWithATipThatATapOrTheTimeoutHides() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        Device.idle(100);
        View messages = main.findViewById(R.id.item_message);
        messages.performClick();

        assertEquals(true, LockerPrefs.isNotificationTakeOver());
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                Shadows.shadowOf(main).getNextStartedActivity().getAction());
        Device.idle(600);
        View tip = tip();
        assertNotNull(tip);
        tip.performClick();
        Device.idle(100);
        assertNull(tip());

        messages.performClick();
        // This second click turns the setting off, so the third click turns it on again.
        assertEquals(false, LockerPrefs.isNotificationTakeOver());
        messages.performClick();
        Device.idle(600);
        assertNotNull(tip());
        Device.idle(8000);
        assertNull(tip());
    }

    /**
     * Finds the tip among all open windows by its tv_app_name view, and returns null when no such
     * window is open.
     */
    private static View tip() {
        for (View window : Device.windows()) {
            if (window.findViewById(R.id.tv_app_name) != null) {
                return window;
            }
        }
        return null;
    }
}
