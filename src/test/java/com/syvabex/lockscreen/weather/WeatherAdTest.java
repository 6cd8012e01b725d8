/*
 * Checks the footer of the weather page on the lock screen. With no ad loaded, it shows a rate
 * prompt and hides the ad layout. Once the loader's nativeAd holds an ad, the footer shows its
 * title and button instead, and tapping the button sends a click report. The configuration is
 * published first and the page is then opened twice through openWeatherPage. Closing the first
 * page before the ad arrives means the second opening builds its footer again.
 */
package com.syvabex.lockscreen.weather;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.daldato.library.notify.c_2;
import com.duapps.ad.entity.a.d;
import com.syvabex.lockscreen.Device;
import com.syvabex.lockscreen.LockerPrefs;
import com.syvabex.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherAdTest {

    @Test
    public void theWeatherPageShowsARatePromptWithoutAnAdAndTheAdFetchedAtScreenOffInItsFooter() throws Exception {
        // The page needs a cached forecast, so the test waits for the startup fetch before
        // anything else.
        Device.waitFor(() -> !LockerPrefs.getSevenDayForecast().isEmpty());
        c_2.publish("57c6a6a87eae83b5f600a27f", "{\"protect_new\":0,\"show_times_max\":3}");
        View page = openWeatherPage();
        assertEquals(View.VISIBLE, page.findViewById(R.id.view_rate).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.lk_ad_layout).getVisibility());
        // lk_left in the page's action bar closes the page. The wait lets it go before the lock
        // screen is shown again.
        page.findViewById(R.id.actionbar).findViewById(R.id.lk_left).performClick();
        Device.idle(1000);

        // The ad images are served under /wp/1005/ from the wallpaper server named by the system
        // property.
        String images = System.getProperty("lockscreen.wallpaper.url") + "/wp/1005/";
        WeatherLoader.nativeAd.hand(new d("Umbrellas", "Rain all week", "Shop", images + "01.jpg", images + "02.jpg", "standin"));
        page = openWeatherPage();
        assertEquals(View.GONE, page.findViewById(R.id.view_rate).getVisibility());
        assertEquals("Umbrellas", ((TextView) page.findViewById(R.id.lk_ad_title)).getText().toString());
        assertEquals("Shop", ((TextView) page.findViewById(R.id.lk_weather_ad_btn)).getText().toString());
        View list = page.findViewById(R.id.lk_weather_listview);
        // Scrolling the list up brings the footer into view before the ad button is tapped.
        Device.drag(list, list.getWidth() / 2f, list.getHeight() - 10, list.getWidth() / 2f, 10);
        Device.tap(page.findViewById(R.id.lk_weather_ad_btn));
        // The click report stored under "wadcc" carries, as "wadcs", the last string given to the
        // ad above.
        assertEquals("standin", Device.lastReport("wadcc").getString("wadcs"));
    }

    /**
     * Each call locks and wakes the device again, opens the weather area, and waits a second. It
     * then returns the page's window_container for assertions.
     */
    private static View openWeatherPage() {
        Device.lockAndWake();
        Device.lockWindow().findViewById(R.id.lk_weather_area).performClick();
        Device.idle(1000);
        return Device.lockWindow().findViewById(R.id.window_container);
    }
}
