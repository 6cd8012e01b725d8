package com.syvabex.lockscreen.sysutil;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.BatteryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatteryWatcherTest {

    @Test
    public void tellsChargeChangesApartFromLevelChangesAndGivesEveryReading() {
        final List<String> changes = new ArrayList<String>();
        final List<Integer> readings = new ArrayList<Integer>();
        AdConfigManager watcher = AdConfigManager.getInstance(RuntimeEnvironment.getApplication());
        battery(0, 40);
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

        battery(BatteryManager.BATTERY_PLUGGED_AC, 40);
        battery(BatteryManager.BATTERY_PLUGGED_AC, 41);
        battery(BatteryManager.BATTERY_PLUGGED_AC, 41);

        assertEquals("[charging true, level 41]", changes.toString());
        assertEquals("[40, 40, 41, 41]", readings.toString());
        assertEquals(true, watcher.getStatus().isCharging());
    }

    private static void battery(int plugged, int level) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, plugged == 0 ? BatteryManager.BATTERY_STATUS_DISCHARGING
                        : BatteryManager.BATTERY_STATUS_CHARGING);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }
}
