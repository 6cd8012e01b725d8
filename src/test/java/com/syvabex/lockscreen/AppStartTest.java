/*
 * Runs two starts through the splash screen in one test, and the saved state carries over between
 * them. The first start goes to the welcome page, whose start button opens the main screen and
 * finishes. The second start, with the page already marked seen, goes to the main screen, which
 * shows the wallpaper store in its content area with the wallpaper tab selected.
 */
package com.syvabex.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.syvabex.lockscreen.main.MainActivity;
import com.syvabex.lockscreen.wallpaper.store.WallpaperStoreFragment;
import com.syvabex.lockscreen.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstStartShowsTheWelcomePageWhoseStartOpensTheMainScreenAndALaterStartTheWallpaperTab() {
        // The routing below is checked with the lock switch on, which is how a new install starts.
        assertTrue(LockerPrefs.isLockerSwitchOn());
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent welcome = Shadows.shadowOf(first).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        // The welcome page is built from the intent the splash started, as the system would launch
        // it.
        WelcomeActivity welcomePage = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        welcomePage.findViewById(R.id.lk_welcome_start).performClick();
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(welcomePage).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcomePage.isFinishing());

        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The second splash gets 1100 ms of frames before its started activity is read, while the
        // first start's intent was read at once.
        Device.idle(1100);
        Intent main = Shadows.shadowOf(second).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // The fragment is looked up in the main screen's content container, so the check holds
        // only if the wallpaper store is what fills it.
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.view_content);
        assertTrue(shown instanceof WallpaperStoreFragment);
        assertTrue(home.findViewById(R.id.tab_wallpaper).isSelected());
    }
}
