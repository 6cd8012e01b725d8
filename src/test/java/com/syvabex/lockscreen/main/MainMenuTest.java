/*
 * Covers the main screen's tabs and its more menu. One test recreates the activity while the tools
 * tab is showing and counts attached fragments, which must be exactly one. The other opens the
 * popup menu afresh before each action. It checks that the menu switches the locker off and on,
 * with the tools tab dimmed to 0.2 opacity while off, and that it starts the about, privacy,
 * feedback and rating screens. Activities started from a menu or screen are built by hand from the
 * intent the shadow recorded.
 */
package com.syvabex.lockscreen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvabex.lockscreen.AboutActivity;
import com.syvabex.lockscreen.FeedbackActivity;
import com.syvabex.lockscreen.LockerPrefs;
import com.syvabex.lockscreen.PrivacyPolicyActivity;
import com.syvabex.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Test
    public void afterARotationOnTheToolsTabOnlyOneTabShows() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.tab_tools).performClick();
        // Runs the tab switch's pending main-looper work before the activity is recreated.
        ShadowLooper.idleMainLooper();
        MainActivity main = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        int shown = 0;
        // Null entries and detached fragments are skipped; only attached tabs count as shown.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab != null && !tab.isDetached()) {
                shown++;
            }
        }
        assertEquals(1, shown);
    }

    @Test
    public void moreMenuTurnsTheLockerOffAndOnAndOpensItsScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_tools).performClick();
        ShadowLooper.idleMainLooper();
        // The tools tab's fragment carries the tag "tab1".
        View tools = main.getSupportFragmentManager().findFragmentByTag("tab1").getView();

        TextView lockerSwitch = (TextView) menu(main).findViewById(R.id.lk_dialog_open_locker);
        assertEquals("Turn off locker", lockerSwitch.getText().toString());
        lockerSwitch.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(LockerPrefs.isLockerSwitchOn());
        assertEquals("Syvabex Locker is off", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // While the locker is off, the tools tab is dimmed to 0.2 opacity.
        assertEquals(0.2f, tools.getAlpha(), 0.001f);

        menu(main).findViewById(R.id.lk_dialog_open_locker).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(LockerPrefs.isLockerSwitchOn());
        assertEquals(1f, tools.getAlpha(), 0.001f);

        menu(main).findViewById(R.id.lk_dialog_about).performClick();
        // Builds the about screen from the intent that the menu click started.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.about_us_version)).getText().toString().matches("Version \\d.*"));
        about.findViewById(R.id.tv_privacy_clause).performClick();
        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class,
                Shadows.shadowOf(about).getNextStartedActivity()).setup().get();
        assertEquals("Terms of privacy", ((TextView) privacy.findViewById(R.id.lk_title)).getText().toString());
        menu(main).findViewById(R.id.lk_dialog_feedback).performClick();
        // Feedback is checked only by the started activity's class name; the activity is not
        // built.
        assertEquals(FeedbackActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        menu(main).findViewById(R.id.lk_dialog_go_rate).performClick();
        // Rating opens a dialog rather than an activity.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Taps the more button again on every call and returns the newest popup's content, so each
     * action starts from a freshly opened menu.
     */
    private static View menu(MainActivity main) {
        main.findViewById(R.id.iv_more).performClick();
        PopupWindow popup = Shadows.shadowOf(main.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }
}
