/*
 * Drives the pattern-lock setup screen and then the lock screen to check two things: a pattern is
 * stored only when it has at least four dots and is drawn twice, and only that pattern clears the
 * lock window. Setup and unlock share the saved password through LockPasswordUtils, so the unlock
 * half relies on the setup half having run first in the same test.
 */
package com.syvabex.lockscreen.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.syvabex.lockscreen.Device;
import com.syvabex.lockscreen.LockScreenSetLockPwdActivity;
import com.syvabex.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PatternPasswordTest {

    @Test
    public void aPatternOfFourDotsIsSavedAndUnlocksButThreeDotsAreRefused() {
        // The two int extras choose how the setup screen starts; the test needs it to show the
        // view_pattern grid looked up below.
        Intent intent = new Intent(Device.app(), LockScreenSetLockPwdActivity.class)
                .putExtra("key_view_type", 2).putExtra("key_strategy_type", 1);
        Activity setup = Robolectric.buildActivity(LockScreenSetLockPwdActivity.class, intent).setup().get();
        View grid = setup.findViewById(R.id.view_pattern);

        // Three dots (0, 3, 6) fall below the four-dot minimum, so nothing is stored and the tip
        // asks for more dots.
        Device.trace(grid, 0, 3, 6);
        assertEquals("Connect at least 4 dots, try again", PinPasswordTest.tips(setup.getWindow().getDecorView()));
        // The same four-dot pattern is traced twice, once to enter it and once to confirm it.
        // After that, security type 2 is saved along with the password "0367", which is the dot
        // indices written in order.
        Device.trace(grid, 0, 3, 6, 7);
        Device.trace(grid, 0, 3, 6, 7);
        assertEquals(2, LockPasswordUtils.getSecurityType());
        assertEquals(true, LockPasswordUtils.verifyPassword("0367"));

        Device.lockAndWake();
        View lock = Device.lockWindow();
        View pager = lock.findViewById(R.id.lock_viewpager);
        // A drag from 10% to 90% of the pager width, a third of the way down, swipes to the page
        // that holds the unlock grid.
        Device.drag(pager, pager.getWidth() * 0.1f, pager.getHeight() / 3f, pager.getWidth() * 0.9f, pager.getHeight() / 3f);
        View unlockGrid = lock.findViewById(R.id.view_pattern);
        // A different four-dot pattern (0, 1, 2, 5) is refused and the lock window stays open.
        Device.trace(unlockGrid, 0, 1, 2, 5);
        assertNotNull(Device.lockWindow());
        Device.trace(unlockGrid, 0, 3, 6, 7);
        // The wait gives the correct pattern time to close the lock window before it is checked
        // for null.
        Device.idle(500);
        assertNull(Device.lockWindow());
    }
}
