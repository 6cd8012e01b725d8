/*
 * Taps the lock screen's single guide card to open the shortcuts window, which marks the
 * quick-start setting as seen with its switch on. Turning the switch off asks first: only after
 * lk_continue is tapped does the switch preference go off, and the confirmation then leaves the
 * lock window.
 */
package com.syvabex.lockscreen.quickstart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.syvabex.lockscreen.Device;
import com.syvabex.lockscreen.LockerPrefs;
import com.syvabex.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuickStartGuideTest {

    @Test
    public void theLockScreenGuideCardOpensTheShortcutsWindowWhoseSwitchAsksBeforeTurningOff() {
        Device.lockAndWake();
        View lock = Device.lockWindow();
        ViewGroup guides = (ViewGroup) lock.findViewById(R.id.lk_guide_container);
        assertEquals(1, guides.getChildCount());
        guides.getChildAt(0).performClick();
        Device.idle(500);

        // The shortcuts window opens inside the lock window itself.
        View window = lock.findViewById(R.id.lk_qs_switch);
        assertNotNull(window);
        assertTrue(LockerPrefs.isQsSettingSeen());
        assertTrue(LockerPrefs.isQsSwitchOn());
        window.performClick();
        Device.idle(500);
        lock.findViewById(R.id.lk_continue).performClick();
        Device.idle(500);
        assertFalse(LockerPrefs.isQsSwitchOn());
        assertNull(lock.findViewById(R.id.lk_continue));
    }
}
