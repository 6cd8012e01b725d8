/*
 * Checks how AdConfigManager fans battery broadcasts out to two kinds of listener. A
 * BatteryListener hears only real changes, with charging and level reported apart. A
 * BatteryListener2 gets a status for every reading. The listeners are added after an unplugged
 * reading at 40%, so every later change is measured against that state.
 */
package com.syvabex.lockscreen.sysutil;

import static org.junit.Assert.assertEquals;

import android.os.BatteryManager;

import com.syvabex.lockscreen.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatteryWatcherTest {

    @Test
    public void tellsChargeChangesApartFromLevelChangesAndGivesEveryReading() {
        final List<String> changes = new ArrayList<String>();
        final List<Integer> readings = new ArrayList<Integer>();
        AdConfigManager watcher = AdConfigManager.getInstance(Device.app());
        // Plug state 0 at 40% is the starting point. The first plugged broadcast below therefore
        // changes charging but not the level.
        Device.battery(0, 40);
        watcher.addChargeListener(new BatteryListener() {
            @Override
            public void onChargingChanged(boolean charging) {
                changes.add("charging " + charging);
            }

            @Override
            public void onLevelChanged(int level) {
                changes.add("level " + level);
            }
        });
        watcher.addBatteryListener(new BatteryListener2() {
            @Override
            public void onBatteryChanged(AdConfigItem status) {
                readings.add(status.percent);
            }
        });

        // Three broadcasts are traced here. AC at 40 gives "charging true". AC at 41 gives "level
        // 41". AC at 41 again changes nothing, so the charge listener records only two entries.
        Device.battery(BatteryManager.BATTERY_PLUGGED_AC, 40);
        Device.battery(BatteryManager.BATTERY_PLUGGED_AC, 41);
        Device.battery(BatteryManager.BATTERY_PLUGGED_AC, 41);

        assertEquals("[charging true, level 41]", changes.toString());
        // Every reading is handed on, repeats included. The list holds one more entry than the
        // three broadcasts sent after registration, and the leading 40 matches the level set
        // before the listeners were added.
        assertEquals("[40, 40, 41, 41]", readings.toString());
        assertEquals(true, watcher.getStatus().isCharging());
    }
}
