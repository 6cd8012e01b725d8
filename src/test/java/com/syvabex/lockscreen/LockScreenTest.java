/*
 * Checks the lock screen through the device helpers. A screen off and on brings it up on its
 * middle page, and its settings button opens the menu. After a tap on the camera handle, a
 * rightward swipe leaves the lock. A call that starts and ends while the phone is unlocked brings
 * no lock, and a screen off during a call shows none.
 */
package com.syvabex.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    @Test
    public void screenOffShowsTheLockWithItsMenuAndASwipeToTheLeftPageOpensItButNotDuringACall() {
        Device.lockAndWake();
        View lock = Device.lockWindow();
        assertNotNull(lock);
        View pager = lock.findViewById(R.id.lock_viewpager);
        assertNotNull(pager.findViewById(R.id.lockscreen_settings));
        // The lock opens on page 1, so there is a page to its left for the swipe to reach.
        assertEquals(1, ((android.support.v4.view.ViewPager) pager).getCurrentItem());
        pager.findViewById(R.id.lockscreen_settings).performClick();
        assertEquals(View.VISIBLE, pager.findViewById(R.id.lk_lock_screen_menu).getVisibility());
        pager.findViewById(R.id.lk_lock_screen_menu).performClick();
        // A tap on the small camera handle leaves the pages free to swipe.
        Device.tap(pager.findViewById(R.id.lk_small_camera));

        // The finger moves from 10% to 90% of the width at a third of the height, a rightward
        // swipe toward page 0; on a 1080-wide pager that is x 108 to 972.
        Device.drag(pager, pager.getWidth() * 0.1f, pager.getHeight() / 3f, pager.getWidth() * 0.9f, pager.getHeight() / 3f);
        assertNull(Device.lockWindow());

        TelephonyManager phone = (TelephonyManager) Device.app().getSystemService(Context.TELEPHONY_SERVICE);
        // A call that comes and goes while the phone is open brings no lock.
        Shadows.shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        // Off-hook and then idle straight after, so the call has ended before any screen change
        // happens.
        Shadows.shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        Device.idle(500);
        assertNull(Device.lockWindow());

        // The call is left off-hook, so the screen-off inside lockAndWake happens during a call.
        Shadows.shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        Device.lockAndWake();
        assertNull(Device.lockWindow());
    }
}
