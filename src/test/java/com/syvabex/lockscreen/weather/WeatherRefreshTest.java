/*
 * Checks the startup weather flow. Locating by IP stores the city and a five-day forecast. The
 * same cached values then appear on the lock screen's temperature and in the Mine tab's weather
 * item subtitle. Everything waits on the forecast preference, because the fetch runs by itself at
 * startup.
 */
package com.syvabex.lockscreen.weather;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.syvabex.lockscreen.Device;
import com.syvabex.lockscreen.LockerPrefs;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherRefreshTest {

    @Test
    public void atStartTheAppFindsItsCityByIpAndShowsItsWeatherOnTheLockScreenAndTheMineTab() {
        // The weather stand-in places this machine's address in London, 50 °F and cloudy.
        Device.waitFor(() -> !LockerPrefs.getSevenDayForecast().isEmpty());
        // The city is stored as its key and its name joined by a comma.
        assertEquals("328328,London", LockerPrefs.getCurrentCity());
        WeatherForecast forecast = WeatherManager.getCachedWeather();
        assertEquals(5, forecast.days.size());

        Device.lockAndWake();
        TextView temperature = (TextView) Device.lockWindow().findViewById(R.id.screen_weather_temp);
        // 50 °F converts to (50 − 32) × 5 / 9 = 10, shown in Celsius.
        assertEquals("10°C", temperature.getText().toString());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        // The wait lets the Mine tab build its items before the weather subtitle is read.
        Device.idle(100);
        TextView subtitle = (TextView) main.findViewById(R.id.item_weather).findViewById(R.id.tv_setting_subtitle);
        // The subtitle is a location marker, two spaces, the city, "/ " and the temperature.
        assertEquals("[loc]  London/ 10°C", subtitle.getText().toString());
    }
}
