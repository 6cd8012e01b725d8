/*
 * Exposes Wi-Fi as an on/off switch through WifiManager: applyEnabled sets it and records mEnabled
 * at once, refreshEnabled reads the actual state, and the receiver reports settled changes. A
 * broadcast matching expectedIntent while listening is swallowed once so the switch's own change
 * isn't reported back.
 */
package com.syvabex.lockscreen.toggle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

public class WifiCommand extends SwitchCommand {
    int wifiState;
    private WifiManager wifiManager;

    Intent expectedIntent;
    /**
     * Starts true, but nothing is swallowed until expectedIntent is also set; the next broadcast
     * of any kind clears both.
     */
    boolean listening = true;

    public WifiCommand(Context context) {
        super(context);

        available = true;
        wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, android.content.Intent intent) {

            if(listening && expectedIntent != null){
                // Only EXTRA_WIFI_STATE is compared, defaulting to 0 on both sides. Example: while
                // expecting WIFI_STATE_ENABLED, an incoming ENABLED broadcast is swallowed and
                // later ones are reported.
                if (intent.getIntExtra(
                        WifiManager.EXTRA_WIFI_STATE, 0) == expectedIntent.getIntExtra(
                        WifiManager.EXTRA_WIFI_STATE, 0) ) {
                    // expected intent
                    listening = false;
                    expectedIntent = null;
                    return;
                }
            }

            listening = false;
            expectedIntent = null;

            if (listener != null) {
                refreshEnabled();

                // wifiState used below was just set by refreshEnabled.
                int value = mEnabled ? 1 : 0;
                // skip the enabling and disabling states
                if (wifiState != WifiManager.WIFI_STATE_ENABLING
                        && wifiState != WifiManager.WIFI_STATE_DISABLING) {
                    listener.onStateChanged(WifiCommand.this, value, value);
                }
            }
        };
    };

    @Override
    public void applyEnabled(boolean enabled) {
        if (available) {
            try{
                wifiManager.setWifiEnabled(enabled);
                // mEnabled is set before any broadcast confirms the change.
                mEnabled = enabled;
            }catch(SecurityException e){
                // A SecurityException turns the switch off for good, since nothing here sets
                // available back to true.
                available = false;
            }

        }
    }

    @Override
    public boolean refreshEnabled() {
        boolean enabled = false;

        // Reads the manager even when available is false; ENABLING counts as on and DISABLING as
        // off.
        wifiState = wifiManager.getWifiState();
        if (wifiState == WifiManager.WIFI_STATE_ENABLED
                || wifiState == WifiManager.WIFI_STATE_ENABLING) {
            enabled = true;
        } else {
            enabled = false;
        }
        mEnabled = enabled;
        
        return enabled;
    }

    @Override
    public String toString() {
        return "WifiCommand";
    }
}
