/*
 * Checks that the cached weather survives a failed refresh. The weather URL property is pointed at
 * a port nobody listens on and a city change triggers a fetch, which must leave both current
 * weather and forecast unchanged. After the real URL is restored, moving the clock on lets the
 * pending refresh succeed and replace them.
 */
package com.syvabex.lockscreen.weather;

import static org.junit.Assert.assertEquals;

import com.syvabex.lockscreen.Device;
import com.syvabex.lockscreen.LockerPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WeatherOfflineTest {

    @Test
    public void withNoServerAnswerTheCachedWeatherStaysUntilTheServerAnswersAgain() throws Exception {
        Device.waitFor(() -> !LockerPrefs.getSevenDayForecast().isEmpty());
        String forecast = LockerPrefs.getSevenDayForecast();
        // This is the value cached by the startup fetch. It must still be there after the failed
        // fetch.
        assertEquals("7,50", LockerPrefs.getCurrentWeather());

        String server = System.getProperty("lockscreen.weather.url");
        // Port 0 asks for any free port. Closing the socket at once leaves that port with no
        // listener, so connections to it are refused.
        ServerSocket gone = new ServerSocket(0);
        gone.close();
        System.setProperty("lockscreen.weather.url", "http://localhost:" + gone.getLocalPort());
        // Saving a city starts a fetch, which fails against the closed port.
        WeatherManager.saveCity("Paris", "623");
        Device.idle(2000);
        assertEquals("7,50", LockerPrefs.getCurrentWeather());
        assertEquals(forecast, LockerPrefs.getSevenDayForecast());

        // A request that got no answer is tried again at the next refresh, four hours on.
        System.setProperty("lockscreen.weather.url", server);
        Device.passTime(4, TimeUnit.HOURS);
        // The test waits for the forecast to differ from the copy saved before the outage, which
        // happens only once the retried fetch succeeds.
        Device.waitFor(() -> !forecast.equals(LockerPrefs.getSevenDayForecast()));
        assertEquals("12,46", LockerPrefs.getCurrentWeather());
        assertEquals(38, WeatherManager.getCachedWeather().days.get(0).minTemperature);
    }
}
