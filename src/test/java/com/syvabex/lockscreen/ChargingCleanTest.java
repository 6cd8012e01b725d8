/*
 * Drives the battery and screen through a long screen-off charge and then a second charge with
 * four apps running. It then checks that the lock screen's charging view shows how many minutes of
 * standby the clean added.
 */
package com.syvabex.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.Context;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ChargingCleanTest {

    @Test
    public void afterTwoHoursOfChargingWithTheScreenOffTheNextChargeCleansTheRunningApps() throws Exception {
        // Two hours on the charger with the screen off, a reading every half hour, then unplugged.
        Device.setScreen(false);
        // There are five AC readings, at 30, 60, 90, 120 and 150 minutes, with levels 50 to 90.
        // The phone is unplugged at 180 minutes, so the app sees 150 minutes on the charger with
        // the screen off.
        for (int level = 50; level <= 90; level += 10) {
            Device.passTime(30, TimeUnit.MINUTES);
            Device.battery(BatteryManager.BATTERY_PLUGGED_AC, level);
        }
        Device.passTime(30, TimeUnit.MINUTES);
        // A plugged value of 0 means on battery, and level 85 is lower than the last reading taken
        // on the charger.
        Device.battery(0, 85);

        // Plugged in again with four apps running: the charging view cleans them.
        List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<ActivityManager.RunningAppProcessInfo>();
        for (String app : new String[]{"mail", "game", "maps", "music"}) {
            Device.installApp("com.example." + app, app);
            // Pids 3000 to 3003 come from the list size before each add, and each process lists
            // only its own package.
            running.add(new ActivityManager.RunningAppProcessInfo("com.example." + app, 3000 + running.size(),
                    new String[]{"com.example." + app}));
        }
        // The activity manager's shadow now reports these four as running, and each was installed
        // first with a label and a launcher activity.
        Shadows.shadowOf((ActivityManager) Device.app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(running);
        Device.battery(BatteryManager.BATTERY_PLUGGED_AC, 80);
        // The phone is plugged in again before the lock comes up, and 3000 ms of frames gives the
        // charging view time to clean and update its text.
        Device.lockAndWake();
        Device.idle(3000);
        TextView boost = (TextView) Device.lockWindow().findViewById(R.id.lk_charging_boost_text);
        assertEquals(View.VISIBLE, boost.getVisibility());
        // The shown text is used as the failure message, so a mismatch prints what the view
        // actually displayed.
        assertTrue(boost.getText().toString(), boost.getText().toString().matches("Standby extended by \\d+ min"));
    }
}
