/*
 * Drives the background-clean card through its life on the lock screen. A clean that runs while
 * the screen is off leaves one card whose title ends in "faster", and that card is gone two hours
 * later. A newer clean brings the card back, and tapping it shows a freed-memory result. Turning
 * power saving off in the tools tab stops the card until it is turned on again. The shadowed
 * activity manager reports two background processes whose memory the clean can count, and the
 * stored last-clean time is moved back between rounds.
 */
package com.syvabex.lockscreen.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.syvabex.lockscreen.Device;
import com.syvabex.lockscreen.LockerPrefs;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.main.MainActivity;
import com.syvabex.lockscreen.sysutil.MemoryInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProcessMemoryShadow.class)
public class BoostCardTest {

    @Test
    public void powerSavingCleansAtScreenOffAndShowsABoostCardThatOpensTheResultAndExpires() throws Exception {
        // Midday on the phone's clock, and two apps using most of its memory.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Sets the default zone so local time falls in the noon hour: with the UTC hour at 9 the
        // zone is GMT+3, and with 20 it is GMT-8.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - utcHour)));
        int total = MemoryInfo.readSystemMemory()[1];
        // Each of pids 2001 and 2002 reports an eighth of the value at index 1 of the system
        // memory reading, in kB as the shadow documents.
        ProcessMemoryShadow.pss.put(2001, total / 8);
        ProcessMemoryShadow.pss.put(2002, total / 8);
        Device.battery(0, 80);

        lockWithCleaning();
        List<TextView> cards = boostCards();
        assertEquals(1, cards.size());

        Device.passTime(2, TimeUnit.HOURS);
        Device.lockAndWake();
        Device.idle(1000);
        // Two hours on, a fresh wake without a new clean shows no boost card.
        assertEquals(0, boostCards().size());

        // Moves the stored last-clean time four hours back so this second screen-off clean
        // produces a card again.
        lastCleanedHoursAgo(4);
        lockWithCleaning();
        cards = boostCards();
        assertEquals(1, cards.size());
        Device.findCard(cards.get(0)).performClick();
        Device.idle(500);
        TextView freed = (TextView) Device.lockWindow().findViewById(R.id.lk_boost_result_freed);
        // The freed text is printed on failure; the pattern accepts amounts such as "1.2 GB" or
        // "350 MB".
        assertTrue(freed.getText().toString(), freed.getText().toString().matches("[\\d.,]+ [GM]B of memory freed"));
        Device.lockWindow().findViewById(R.id.lk_boost_result_close).performClick();
        Device.idle(500);
        // Closing removes the result view from the lock window, and the boost card goes with it.
        assertEquals(null, Device.lockWindow().findViewById(R.id.lk_boost_result_freed));
        assertEquals(0, boostCards().size());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_tools).performClick();
        Device.idle(100);
        // This click switches power saving off and clears the clean-background preference; the
        // later click switches it back on.
        main.findViewById(R.id.item_power_saving).performClick();
        assertFalse(LockerPrefs.isCleanBackground());
        lastCleanedHoursAgo(5);
        lockWithCleaning();
        // Even with the last clean five hours back, no card appears while cleaning is off.
        assertEquals(0, boostCards().size());
        main.findViewById(R.id.item_power_saving).performClick();
        lockWithCleaning();
        assertEquals(1, boostCards().size());
    }

    /** The app keeps the wall-clock time of its last clean; the phone's wall clock is not the test's. */
    private static void lastCleanedHoursAgo(int hours) {
        // commit writes synchronously, so the next lock sees the value; the extra millisecond
        // keeps the age strictly over the given hours.
        Device.app().getSharedPreferences("lazy_global_config", Context.MODE_PRIVATE).edit()
                .putLong("key_last_bg_boost_time", System.currentTimeMillis() - TimeUnit.HOURS.toMillis(hours) - 1).commit();
    }

    /** Two apps run in the background; the screen goes off long enough for the clean to run, then on. */
    private static void lockWithCleaning() throws InterruptedException {
        // Pids 2001 and 2002 match the keys given memory in ProcessMemoryShadow.pss, so the clean
        // sees those amounts.
        ActivityManager.RunningAppProcessInfo mail = new ActivityManager.RunningAppProcessInfo("com.example.mail", 2001, new String[]{"com.example.mail"});
        ActivityManager.RunningAppProcessInfo game = new ActivityManager.RunningAppProcessInfo("com.example.game", 2002, new String[]{"com.example.game"});
        Shadows.shadowOf((ActivityManager) Device.app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(mail, game));
        Device.idle(6000);
        Device.setScreen(false);
        // The screen-off stretch is a real 6-second sleep of the test thread, not a Device.idle
        // call.
        Thread.sleep(6000);
        Device.setScreen(true);
        Device.idle(1500);
    }

    private static List<TextView> boostCards() {
        View lock = Device.lockWindow();
        // Returns an empty, mutable list when no lock window is up, so callers can count without a
        // null check.
        if (lock == null) {
            return new java.util.ArrayList<TextView>();
        }
        List<TextView> titles = Device.texts(lock, R.id.lscv_title);
        // Keeps only titles ending in "faster", so other cards on the lock screen stay out of the
        // count; this needs Device.texts to return a mutable list.
        titles.removeIf(t -> !t.getText().toString().endsWith("faster"));
        return titles;
    }
}
