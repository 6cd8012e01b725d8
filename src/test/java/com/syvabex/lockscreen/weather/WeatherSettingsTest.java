/*
 * Drives the weather settings screen through one scenario under Robolectric. It covers city search
 * as the user types, the no-match and offline rows, picking a city and switching to Fahrenheit,
 * and checks the lock screen's temperature after each choice. The steps share the activity, the
 * lock window and the network state, so they must run in this order.
 */
package com.syvabex.lockscreen.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvabex.lockscreen.Device;
import com.syvabex.lockscreen.LockerPrefs;
import com.syvabex.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeatherSettingsTest {

    @Test
    public void searchingACityAndPickingItShowsItsWeatherAndTheUnitSwitchesToFahrenheit() {
        // The city field must already read London, so the activity is built only once a forecast
        // is stored.
        Device.waitFor(() -> !LockerPrefs.getSevenDayForecast().isEmpty());
        Device.lockAndWake();
        WeatherSettingActivity settings = Robolectric.buildActivity(WeatherSettingActivity.class).setup().get();
        EditText city = (EditText) settings.findViewById(R.id.lk_city_search);
        assertEquals("London", city.getText().toString());

        city.setText("Lon");
        ListView list = (ListView) settings.findViewById(android.R.id.list);
        // Rows arrive some time after the text changes, hence the polling. Each row reads name,
        // comma, area, and "Lon" is a prefix of both names.
        Device.waitFor(() -> rows(list).toString().equals("[London,England, Lonavala,Maharashtra]"));
        city.setText("Xyz");
        Device.waitFor(() -> rows(list).toString().equals("[No results]"));

        // Offline, a search says so at once.
        ConnectivityManager cm = (ConnectivityManager) Device.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so this connection can be put back after the offline check.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        // The broadcast lets the app's listeners see the state the shadow now reports.
        Device.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Device.idle(50);
        city.setText("Par");
        assertEquals("[No network]", rows(list).toString());
        Shadows.shadowOf(cm).setActiveNetworkInfo(online);
        Device.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Device.idle(50);

        city.setText("Pa");
        Device.waitFor(() -> rows(list).toString().equals("[Paris,Ile-de-France]"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("City saved", Device.lastToast());
        assertFalse(LockerPrefs.isCityAutoPos());
        TextView lockTemperature = (TextView) Device.lockWindow().findViewById(R.id.screen_weather_temp);
        // The same reading later shows as 46°F: (46 − 32) × 5 / 9 ≈ 7.8, which is shown as 7.
        Device.waitFor(() -> "7°C".equals(lockTemperature.getText().toString()));

        settings.findViewById(R.id.lk_temp).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lk_f_area).performClick();
        assertEquals("°F", ((TextView) settings.findViewById(R.id.lk_temp_unit)).getText().toString());
        settings.finish();
        com.syvabex.lockscreen.LockScreenManager.getInstance().hideLockScreen();
        // Re-locking builds a new lock window, so the check below reads it after the unit change.
        Device.lockAndWake();
        assertEquals("46°F", ((TextView) Device.lockWindow().findViewById(R.id.screen_weather_temp)).getText().toString());
    }

    private static List<String> rows(ListView list) {
        // Laying the list out gives it child views, which the item click needs when it takes
        // getChildAt(0).
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter, so every item counts, not only those on
            // screen.
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(android.R.id.text1)).getText().toString());
        }
        return texts;
    }
}
