/*
 * Covers the ways a stored PIN is removed. It can be removed from the lock screen's menu, or by
 * account sign-in on SecFindPasswordActivity, where only a gmail.com account clears it. A third
 * check makes sure the settings screen's menu opens the change-password flow. Each case seeds the
 * PIN directly through LockPasswordUtils instead of going through the setup screens. signIn plays
 * the part of the browser: it fetches the sign-in page with a login hint, then hands the redirect
 * it gets back to the activity's WebViewClient.
 */
package com.syvabex.lockscreen.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.syvabex.lockscreen.Device;
import com.syvabex.lockscreen.LockScreenSetLockPwdActivity;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class RemoveAndRecoverTest {

    @Test
    public void theLockScreenMenuRemovesThePinAndAGmailSignInRecoversAForgottenOne() throws Exception {
        // Security type 1 with a saved password puts a PIN lock in place without going through the
        // setup UI.
        LockPasswordUtils.setSecurityType(1);
        LockPasswordUtils.savePassword("4321");
        Device.lockAndWake();
        View lock = Device.lockWindow();
        View pager = lock.findViewById(R.id.lock_viewpager);
        Device.drag(pager, pager.getWidth() * 0.1f, pager.getHeight() / 3f, pager.getWidth() * 0.9f, pager.getHeight() / 3f);
        // lk_right opens the lock screen's menu. The wait lets the menu appear before its cancel
        // item is clicked.
        lock.findViewById(R.id.lk_right).performClick();
        Device.idle(500);
        lock.findViewById(R.id.item_cancel).performClick();
        // The removal screen is started from the lock window, so its Intent is read from the
        // application's shadow rather than from an activity's.
        Intent remove = Shadows.shadowOf(Device.app()).getNextStartedActivity();
        assertEquals(LockScreenSetLockPwdActivity.class.getName(), remove.getComponent().getClassName());
        Activity removal = Robolectric.buildActivity(LockScreenSetLockPwdActivity.class, remove).setup().get();
        PinPasswordTest.type(PinPasswordTest.findPin(removal.getWindow().getDecorView()), "1234");
        assertEquals(0, LockPasswordUtils.getSecurityType());
        assertEquals("Password removed", Device.lastToast());

        // The PIN is seeded again because the first half of the test removed it.
        LockPasswordUtils.setSecurityType(1);
        LockPasswordUtils.savePassword("4321");
        SecFindPasswordActivity recovery = Robolectric.buildActivity(SecFindPasswordActivity.class).setup().get();
        WebView web = (WebView) recovery.findViewById(R.id.lk_security_webview);
        // The first account is not on gmail.com and leaves the PIN in place. The second one clears
        // it and finishes the recovery screen.
        signIn(web, "someone@example.com");
        assertEquals(1, LockPasswordUtils.getSecurityType());
        signIn(web, "someone@gmail.com");
        assertEquals(0, LockPasswordUtils.getSecurityType());
        assertTrue(recovery.isFinishing());
    }

    @Test
    public void theOldSettingsScreensPasswordMenuOpensTheChangeScreen() {
        LockPasswordUtils.setSecurityType(1);
        LockPasswordUtils.savePassword("4321");
        // The settings screen here needs only a stored PIN, not the lock window.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.lk_lockscreen_area).performClick();
        // The password menu is a PopupWindow, so its content is taken from the latest popup the
        // application showed.
        View menu = Shadows.shadowOf(Device.app()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.lk_lockscreen_modify).performClick();
        Intent change = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(LockScreenSetLockPwdActivity.class.getName(), change.getComponent().getClassName());
        // The change flow is marked by key_strategy_type 2 (the pattern test opens setup with 1).
        // The default 0 makes a missing extra fail the assertion.
        assertEquals(2, change.getIntExtra("key_strategy_type", 0));
    }

    /** The user signs in on the sign-in page; the page redirects back with a token. */
    private static void signIn(WebView web, String account) throws Exception {
        // The "&" assumes the last URL loaded into the WebView already has a query string.
        // login_hint names the account to sign in as.
        String page = Shadows.shadowOf(web).getLastLoadedUrl() + "&login_hint=" + account;
        HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
        // With redirects not followed, the Location header keeps the redirect target that carries
        // the token. Reading that header is what sends the request.
        connection.setInstanceFollowRedirects(false);
        String redirect = connection.getHeaderField("Location");
        connection.disconnect();
        // Passing the redirect straight to shouldOverrideUrlLoading copies what the WebView would
        // do when the page navigates back.
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);
        // Real time passes first and then the main looper runs, so any results posted from
        // handling the redirect land before the caller checks the security type.
        Thread.sleep(1500);
        Device.idle(100);
    }
}
