/*
 * Walks a PIN through its whole life. It is chosen from the Tools tab, entered twice with a
 * mismatch on the way, saved, and then tried against the lock screen with a wrong PIN and the
 * right one. The static helpers start, type, tips and findPin are shared with the other security
 * tests. They read the next started Intent, press keys by their tag, and find the enclosing
 * PinLockView from any digit key.
 */
package com.syvabex.lockscreen.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.syvabex.lockscreen.Device;
import com.syvabex.lockscreen.LockScreenPwdTypeSelectActivity;
import com.syvabex.lockscreen.LockScreenSetLockPwdActivity;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.main.MainActivity;
import com.syvabex.lockscreen.security.keyguard.PinLockView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PinPasswordTest {

    @Test
    public void aPinSetTwiceFromToolsUnlocksTheLockScreenAndAWrongOneIsRefused() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_tools).performClick();
        Device.idle(100);
        main.findViewById(R.id.item_password).performClick();
        // Each screen is built from the Intent that the previous screen actually started, so the
        // extras it put in reach the next one.
        Activity select = start(main, LockScreenPwdTypeSelectActivity.class);
        select.findViewById(R.id.pin_lock_img).performClick();
        Activity setup = start(select, LockScreenSetLockPwdActivity.class);

        View pin = findPin(setup.findViewById(R.id.lk_pwd_set_view_container));
        type(pin, "1234");
        assertEquals("Enter it again to confirm", tips(pin));
        // A mismatched confirmation keeps the first entry: the security type stays 0, and the next
        // line is treated as a fresh confirmation of "1234".
        type(pin, "1235");
        assertEquals("The two entries differ, try again", tips(pin));
        assertEquals(0, LockPasswordUtils.getSecurityType());
        type(pin, "1234");
        // The matching confirmation stores type 1 and sends the user back to MainActivity.
        assertEquals(1, LockPasswordUtils.getSecurityType());
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(setup).getNextStartedActivity().getComponent().getClassName());

        Device.lockAndWake();
        View lock = Device.lockWindow();
        View pager = lock.findViewById(R.id.lock_viewpager);
        Device.drag(pager, pager.getWidth() * 0.1f, pager.getHeight() / 3f, pager.getWidth() * 0.9f, pager.getHeight() / 3f);
        PinLockView unlock = (PinLockView) findPin(lock);
        // Swiping to the PIN page alone must not dismiss the lock.
        assertNotNull(Device.lockWindow());
        type(unlock, "1111");
        assertEquals("Wrong password, try again", tips(unlock));
        assertNotNull(Device.lockWindow());
        type(unlock, "1234");
        // The wait gives the right PIN time to close the lock window before it is checked.
        Device.idle(500);
        assertNull(Device.lockWindow());
    }

    /**
     * Pops the next Intent the given activity started and checks that it targets the expected
     * class. It then builds that activity from the same Intent, so extras and component carry
     * over.
     */
    static Activity start(Activity from, Class<? extends Activity> expected) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Each character is matched to a key view whose tag is that character as a string, so only
     * characters that have such a key can be typed. The single wait after the last key lets the
     * view handle the complete entry before anyone reads the tips.
     */
    static void type(View pinView, String digits) {
        for (char digit : digits.toCharArray()) {
            pinView.findViewWithTag(String.valueOf(digit)).performClick();
        }
        Device.idle(300);
    }

    /**
     * Takes any view that contains the tv_tips text. Callers pass a PinLockView or a whole window
     * decor view.
     */
    static String tips(View pinView) {
        return ((TextView) pinView.findViewById(R.id.tv_tips)).getText().toString();
    }

    /**
     * Starts from the key tagged "0" and climbs through parents until it reaches a PinLockView,
     * then returns the first one found. This works for setup screens and for the lock window
     * alike.
     */
    static View findPin(View root) {
        View key = root.findViewWithTag("0");
        while (!(key instanceof PinLockView)) {
            key = (View) key.getParent();
        }
        return key;
    }
}
