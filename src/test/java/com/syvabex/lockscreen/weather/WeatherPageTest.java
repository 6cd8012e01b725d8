/*
 * Opens the weather page from the lock screen and checks what it shows for the city cached at
 * startup: today's temperature and range, the city name, and a grid of four further days. Tapping
 * today's header must then load that city's forecast page in a WebView, at an address built from
 * the weather server property and the city key.
 */
package com.syvabex.lockscreen.weather;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.syvabex.lockscreen.Device;
import com.syvabex.lockscreen.LockerPrefs;
import com.syvabex.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class WeatherPageTest {

    @Test
    public void theLockScreenWeatherOpensTodayAndFourDaysAndTheirForecastPage() {
        // The page reads the cached forecast, so the startup fetch must finish first.
        Device.waitFor(() -> !LockerPrefs.getSevenDayForecast().isEmpty());
        Device.lockAndWake();
        Device.lockWindow().findViewById(R.id.lk_weather_area).performClick();
        Device.idle(1000);

        View page = Device.lockWindow().findViewById(R.id.window_container);
        assertEquals("10°C", ((TextView) page.findViewById(R.id.lk_weather_current_temperature)).getText().toString());
        // The text shows today's high and then today's low.
        assertEquals("11°-6°", ((TextView) page.findViewById(R.id.lk_weather_more_current_temp)).getText().toString());
        assertEquals("London", ((TextView) page.findViewById(R.id.lk_weather_area)).getText().toString());
        // The grid holds four days. The cached forecast has five, and today appears in the header
        // instead.
        assertEquals(4, ((GridView) page.findViewById(R.id.lk_grideview)).getAdapter().getCount());

        page.findViewById(R.id.lk_current_weather_head).performClick();
        Device.idle(1000);
        WebView web = (WebView) Device.lockWindow().findViewById(R.id.lk_weather_webview);
        // The forecast address is the weather server URL followed by "/forecast/" and the city key
        // 328328 cached at startup.
        assertEquals(System.getProperty("lockscreen.weather.url") + "/forecast/328328", Shadows.shadowOf(web).getLastLoadedUrl());
    }
}
