/*
 * Picks three installed apps in the quick-start screen's A-Z list, removes the middle one, and
 * follows the rest onto the lock screen. The chosen package names are stored in pick order and
 * shown on the lock screen card as icon tags, with one slot left empty. Tapping an icon closes the
 * lock window and starts LockerKeepActivity, which on creation starts the chosen app.
 */
package com.syvabex.lockscreen.quickstart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.syvabex.lockscreen.Device;
import com.syvabex.lockscreen.LockerKeepActivity;
import com.syvabex.lockscreen.LockerPrefs;
import com.syvabex.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QuickStartTest {

    @Test
    public void appsPickedInTheScreenShowOnTheLockScreenCardAndOpenAfterUnlock() throws Exception {
        Device.installApp("com.example.alpha", "Alpha");
        Device.installApp("com.example.beta", "Beta");
        Device.installApp("com.example.charlie", "Charlie");
        QuickStartActivity screen = Robolectric.buildActivity(QuickStartActivity.class).setup().get();
        Device.idle(100);
        pick(screen, "A");
        pick(screen, "B");
        pick(screen, "C");
        Device.idle(600);
        // The packages are stored in the order the apps were picked.
        assertEquals(Arrays.asList("com.example.alpha", "com.example.beta", "com.example.charlie"), LockerPrefs.getQsAppPkgs());

        View row = screen.findViewById(R.id.lk_qs_app_selected_area);
        ((android.view.ViewGroup) row).getChildAt(1).findViewById(R.id.lk_qs_app_c).performClick();
        Device.idle(600);
        assertEquals(Arrays.asList("com.example.alpha", "com.example.charlie"), LockerPrefs.getQsAppPkgs());

        Device.lockAndWake();
        Device.idle(2000);
        View card = Device.lockWindow().findViewById(R.id.lk_qs_cardview);
        // Icon slots carry package tags in stored order; with two apps, the third slot has none.
        assertEquals("com.example.alpha", card.findViewById(R.id.iv_icon1).getTag());
        assertEquals("com.example.charlie", card.findViewById(R.id.iv_icon2).getTag());
        assertNull(card.findViewById(R.id.iv_icon3).getTag());

        card.findViewById(R.id.iv_icon2).performClick();
        Device.idle(500);
        assertNull(Device.lockWindow());
        // The icon goes through LockerKeepActivity rather than starting the app directly.
        Intent keeper = Shadows.shadowOf(Device.app()).getNextStartedActivity();
        assertEquals(LockerKeepActivity.class.getName(), keeper.getComponent().getClassName());
        LockerKeepActivity keep = Robolectric.buildActivity(LockerKeepActivity.class, keeper).create().get();
        assertEquals("com.example.charlie", Shadows.shadowOf(keep).getNextStartedActivity().getComponent().getPackageName());
    }

    /** Scrolls the A-Z list to the letter's section and taps its first app. */
    private static void pick(QuickStartActivity screen, String letter) {
        ListView sections = (ListView) screen.findViewById(android.R.id.list);
        // Selects each position in turn, so the section at it becomes the list's first visible
        // child.
        for (int position = 0; position < sections.getCount(); position++) {
            sections.setSelection(position);
            Device.idle(50);
            View section = sections.getChildAt(0);
            // Compares the section header text, such as "A", with the letter.
            if (letter.equals(((android.widget.TextView) section.findViewById(android.R.id.text1)).getText().toString())) {
                GridView grid = (GridView) section.findViewById(R.id.grid);
                // Clicks the first app in the section's grid, at position 0 with id 0.
                grid.performItemClick(grid.getChildAt(0), 0, 0);
                return;
            }
        }
        // Fails the test when no section header matches the letter.
        throw new AssertionError("no section " + letter);
    }
}
