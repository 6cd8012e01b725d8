/*
 * Runs the app on a phone whose package manager answers the notification-listener settings action,
 * and checks the lock screen's single guide card. The card's open button turns the message feature
 * on and shows a check mark, and the card is gone after 2.5 seconds. The clock is first moved to
 * the noon hour, in the same way BoostCardTest does. The nested application class is reused by the
 * other notification tests.
 */
package com.syvabex.lockscreen.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.view.ViewGroup;

import com.syvabex.lockscreen.Device;
import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(application = NotifGuideCardTest.PhoneWithAccessSettings.class, qualifiers = "xhdpi")
public class NotifGuideCardTest {

    /** The app on a phone whose settings have a notification-access screen. */
    public static class PhoneWithAccessSettings extends LockerApp {
        @Override
        public void onCreate() {
            // Registers a settings activity that accepts ACTION_NOTIFICATION_LISTENER_SETTINGS
            // with the default category, the category implicit activity starts need. This is done
            // before super.onCreate, so the app sees the activity from its first moment.
            ComponentName access = new ComponentName("com.android.settings", "com.android.settings.NotificationAccess");
            IntentFilter filter = new IntentFilter(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            Shadows.shadowOf(getPackageManager()).addActivityIfNotPresent(access);
            Shadows.shadowOf(getPackageManager()).addIntentFilterForActivity(access, filter);
            super.onCreate();
        }
    }

    @Test
    public void theLockScreenGuideCardTurnsMessagesOnAndShowsItsCheckMark() throws Exception {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Shifts the default zone so local time falls in the noon hour.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - utcHour)));
        // Creates and binds the listener service before the lock screen is shown.
        Robolectric.buildService(LockScreenNotificationMonitorService.class).create().get().onBind(new Intent());

        Device.lockAndWake();
        ViewGroup guides = (ViewGroup) Device.lockWindow().findViewById(R.id.lk_guide_container);
        // Exactly one guide card is expected in the container.
        assertEquals(1, guides.getChildCount());
        guides.findViewById(R.id.bt_open).performClick();
        assertTrue(NotificationCache.getInstance(Device.app()).isFeatureEnabled());
        assertTrue(guides.findViewById(R.id.view_success).isShown());
        Device.idle(2500);
        // After 2.5 seconds the guide card has removed itself.
        assertEquals(0, guides.getChildCount());
    }
}
