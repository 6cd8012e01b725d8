/*
 * Opens the lock screen's control panel by dragging up from the bottom handle, then works through
 * its controls. The Wi-Fi, airplane and eye-protection toggles each change state and report it in
 * a toast. The brightness bar writes a manual system brightness, and the play/pause button sends a
 * key pair to the shadowed audio service. The boost tool then reports its result. Each nextToast
 * call names the toast read just before it, and a drag of the arrow back down closes the panel.
 */
package com.syvabex.lockscreen.controlpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import com.syvabex.lockscreen.Device;
import com.syvabex.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaKeysShadow.class)
public class ControlPanelTest {

    @Test
    public void aDragUpFromTheHandleOpensThePanelWhoseTogglesBarMusicAndBoostWork() {
        Device.lockAndWake();
        Device.idle(3000);
        View lock = Device.lockWindow();
        View handle = lock.findViewById(R.id.iv_bottom_line);
        int bottom = lock.getHeight();
        // Drags from ten pixels above the bottom edge up to a third of the window's height.
        Device.drag(handle, 100, bottom - 10, 100, bottom / 3f);
        View panel = lock.findViewById(R.id.panel_root_view);
        assertNotNull(panel);

        WifiManager wifi = (WifiManager) Device.app().getSystemService(Context.WIFI_SERVICE);
        boolean wifiWasOn = wifi.isWifiEnabled();
        panel.findViewById(R.id.lk_wifi_switch).performClick();
        String wifiToast = Device.nextToast();
        assertEquals(!wifiWasOn, wifi.isWifiEnabled());
        // The expected text follows from the state Wi-Fi started in, so the test holds either way.
        assertEquals("Wi-Fi : " + (wifiWasOn ? "off" : "on"), wifiToast);

        Device.tap(panel.findViewById(R.id.lk_airplane_switch));
        assertEquals("Airplane mode : on", Device.nextToast(wifiToast));
        panel.findViewById(R.id.lk_protect_switch).performClick();
        assertEquals("Eye protection : on", Device.nextToast("Airplane mode : on"));

        ((SeekBar) panel.findViewById(R.id.seekbar)).setProgress(77);
        // A default of -1 makes a missing setting fail the check instead of matching.
        assertEquals(77, Settings.System.getInt(Device.app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(Device.app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));

        panel.findViewById(R.id.music_play_pause).performClick();
        Device.idle(300);
        // Play/pause sends exactly two events: a play key and then its release.
        assertEquals(2, MediaKeysShadow.keys.size());
        assertEquals(KeyEvent.KEYCODE_MEDIA_PLAY, MediaKeysShadow.keys.get(0).getKeyCode());
        assertEquals(KeyEvent.ACTION_UP, MediaKeysShadow.keys.get(1).getAction());
        // With no music player open, the panel also shows this hint toast.
        assertEquals("Open a music player first", Device.nextToast("Eye protection : on"));

        panel.findViewById(R.id.tool_boost).performClick();
        String boost = Device.nextToast("Open a music player first");
        // Either message is accepted, since how much memory the boost frees differs from run to
        // run.
        assertTrue(boost, boost.equals("Your device is in good shape") || boost.matches("\\d+ MB freed, memory \\d+% in use"));

        // Dragging the arrow down closes the panel.
        View arrow = panel.findViewById(R.id.view_arrow);
        int[] at = new int[2];
        arrow.getLocationInWindow(at);
        // Starts at the arrow's centre and ends ten pixels above the bottom edge.
        Device.drag(lock, at[0] + arrow.getWidth() / 2f, at[1] + arrow.getHeight() / 2f, at[0] + arrow.getWidth() / 2f, bottom - 10);
        assertNull(lock.findViewById(R.id.panel_root_view));
    }
}
