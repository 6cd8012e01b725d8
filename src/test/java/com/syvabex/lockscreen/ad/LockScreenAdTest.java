/*
 * Hands one native ad to the lock screen with a remote config, locks the phone, and checks the ad
 * card's title and button text. Tapping the button must report the click and take the lock window
 * away. A second ad handed afterwards is not shown on the next lock, and the report logged instead
 * carries the value 6.
 */
package com.syvabex.lockscreen.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.daldato.library.notify.c_2;
import com.duapps.ad.entity.a.d;
import com.syvabex.lockscreen.Device;
import com.syvabex.lockscreen.LockScreenManager;
import com.syvabex.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockScreenAdTest {

    @Test
    public void aHandedAdIsACardThatReportsItsClickAndUnlocksAndTheDailyQuotaStopsTheNext() throws Exception {
        // The remote config allows one ad a day on any network, from the first day on.
        c_2.publish("5757b3c27eae8828f77b0d24",
                "{\"protect_new\":0,\"protect_close\":6,\"net_switch\":31,\"show_times_max\":1,\"show_internal_times\":0}");
        // The image URLs are built from a system property, so the test run has to set
        // lockscreen.wallpaper.url.
        String images = System.getProperty("lockscreen.wallpaper.url") + "/wp/1005/";
        LockScreenManager.nativeAd.hand(new d("Pizza tonight", "Two for one", "Order two large pizzas tonight and get the third one free", images + "01.jpg", images + "02.jpg", "standin"));

        // The ad is handed before the lock, so the card can be built when the screen goes off.
        Device.lockAndWake();
        // A further second of frames lets the card lay out before its views are read.
        Device.idle(1000);
        assertEquals("Pizza tonight", ((TextView) Device.lockWindow().findViewById(R.id.tv_ad_title)).getText().toString());
        TextView order = (TextView) Device.lockWindow().findViewById(R.id.btn_click);
        assertEquals("Order two large pizzas tonight and get the third one free", order.getText().toString());
        // The card leaves the ad its whole height, so every line of the long button shows.
        assertEquals(order.getLayout().getHeight() + order.getTotalPaddingTop() + order.getTotalPaddingBottom(), order.getHeight());
        // tap drags at the centre of the button's visible part and fails if the button is off
        // screen.
        Device.tap(order);
        assertEquals("standin", Device.lastReport("adcc").getString("adcs"));
        // A null lock window means the click also unlocked the phone.
        assertNull(Device.lockWindow());

        LockScreenManager.nativeAd.hand(new d("Pizza again", "Two for one", "Order", images + "01.jpg", images + "02.jpg", "standin"));
        Device.lockAndWake();
        Device.idle(1000);
        // The lock window is back, since the call on it would throw otherwise, but it holds no ad
        // title.
        assertNull(Device.lockWindow().findViewById(R.id.tv_ad_title));
        assertEquals(6, Device.lastReport("adsfc").getInt("adsfs"));
    }
}
