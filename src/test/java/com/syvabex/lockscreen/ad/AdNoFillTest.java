/*
 * Checks that when no ad can be filled, each lock showing reports a failure code. This is done
 * first under the defaults and then under a published config, where the lock also shows no ad
 * card.
 */
package com.syvabex.lockscreen.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.daldato.library.notify.c_2;
import com.syvabex.lockscreen.Device;
import com.syvabex.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdNoFillTest {

    @Test
    public void withNoAdToFillTheFailureIsReportedAndNoAdCardShows() throws Exception {
        // Before any remote config the new-user cool-down of three days holds.
        Device.lockAndWake();
        Device.idle(1000);
        // After each showing the test reads the adsfs code of the latest adsfc report, and the
        // code differs between the two configs.
        assertEquals(2, Device.lastReport("adsfc").getInt("adsfs"));

        // The published config applies to later showings, so the second showing is judged under
        // it.
        c_2.publish("5757b3c27eae8828f77b0d24",
                "{\"protect_new\":0,\"protect_close\":6,\"net_switch\":31,\"show_times_max\":1,\"show_internal_times\":0}");
        Device.lockAndWake();
        Device.idle(1000);
        // The lock window is up again, but with no ad title view in it.
        assertNull(Device.lockWindow().findViewById(R.id.tv_ad_title));
        assertEquals(1001, Device.lastReport("adsfc").getInt("adsfs"));
    }
}
