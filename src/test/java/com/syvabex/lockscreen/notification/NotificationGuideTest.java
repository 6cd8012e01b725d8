package com.syvabex.lockscreen.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;

import com.syvabex.lockscreen.Device;
import com.syvabex.lockscreen.LockerPrefs;
import com.syvabex.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class NotificationGuideTest {

    @Test
    public void turningMessagesOnOpensTheAccessSettingsWithATipThatATapOrTheTimeoutHides() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        NotificationCache.getInstance(activity).setEnabledWithGuide(activity, true, true);

        assertEquals(true, LockerPrefs.isNotificationTakeOver());
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                Shadows.shadowOf(activity).getNextStartedActivity().getAction());
        Device.idle(600);
        View tip = tip();
        assertNotNull(tip);
        tip.performClick();
        Device.idle(100);
        assertNull(tip());

        NotificationCache.getInstance(activity).setEnabledWithGuide(activity, true, true);
        Device.idle(600);
        assertNotNull(tip());
        Device.idle(8000);
        assertNull(tip());
    }

    private static View tip() {
        for (View window : Device.windows()) {
            if (window.findViewById(R.id.tv_app_name) != null) {
                return window;
            }
        }
        return null;
    }
}
