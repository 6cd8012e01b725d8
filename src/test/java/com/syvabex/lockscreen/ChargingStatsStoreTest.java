package com.syvabex.lockscreen;

import static org.junit.Assert.assertArrayEquals;

import android.os.BatteryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChargingStatsStoreTest {

    @Test
    public void keepsEachPlugAndScreenStateApartInWholeSeconds() {
        ChargingStatsStore store = ChargingStatsStore.getInstance(RuntimeEnvironment.getApplication());
        store.saveChargingStats(BatteryManager.BATTERY_PLUGGED_USB, false, 3, 90500);
        store.saveChargingStats(BatteryManager.BATTERY_PLUGGED_AC, true, 1, 2000);
        store.saveChargingStats(BatteryManager.BATTERY_PLUGGED_WIRELESS, true, 7, 7000);

        assertArrayEquals(new long[]{3, 90000}, store.getChargingStats(BatteryManager.BATTERY_PLUGGED_USB, false));
        assertArrayEquals(new long[]{0, 0}, store.getChargingStats(BatteryManager.BATTERY_PLUGGED_USB, true));
        assertArrayEquals(new long[]{1, 2000}, store.getChargingStats(BatteryManager.BATTERY_PLUGGED_AC, true));
        assertArrayEquals(new long[]{0, 0}, store.getChargingStats(BatteryManager.BATTERY_PLUGGED_WIRELESS, true));
    }
}
