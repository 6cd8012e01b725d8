/*
 * Registers a listener with the app-info lookup and hands two package broadcasts straight to the
 * package receiver. The listener must see both events, in order, each with its own event type.
 */
package com.syvabex.lockscreen.sysutil;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.syvabex.lockscreen.Device;
import com.syvabex.lockscreen.OnPackageChangeReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PackageChangeTest {

    @Test
    public void aRestartAndADataClearReachTheAppListenersAsTheirOwnEvents() {
        // Each event is kept as "type package", so the whole sequence can be checked against one
        // string.
        final List<String> events = new ArrayList<String>();
        AppInfoLookup.addListener(new AppChangeListener() {
            @Override
            public void onAppChanged(int eventType, String packageName, AppInfo2 packageInfo) {
                events.add(eventType + " " + packageName);
            }
        });
        // The assertion follows at once with no idling, so the listener has to be called within
        // onReceive itself.
        OnPackageChangeReceiver receiver = new OnPackageChangeReceiver();
        receiver.onReceive(Device.app(), new Intent(Intent.ACTION_PACKAGE_RESTARTED, Uri.parse("package:com.example.game")));
        receiver.onReceive(Device.app(), new Intent(Intent.ACTION_PACKAGE_DATA_CLEARED, Uri.parse("package:com.example.game")));
        // 4 is a restart, 3 any other change to the package.
        assertEquals("[4 com.example.game, 3 com.example.game]", events.toString());
    }
}
