/*
 * Tracks whether the network is available and notifies registered FlagCallback listeners when a
 * connectivity broadcast changes that state. Listeners are one-shot: each is popped from the
 * shared list as it is notified, so a caller must add itself again to hear a later change. The
 * cached flag starts from a check made at class load and is updated on every connectivity
 * broadcast.
 */
package com.syvabex.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.syvabex.lockscreen.sysutil.NetworkUtils;

import java.util.LinkedList;

public class ConnectivityChangeReceiver extends BroadcastReceiver {

    private static final LinkedList<FlagCallback> listeners = new LinkedList<FlagCallback>();
    /**
     * This reads LockerApp.instance at class initialization, so that field must already be set
     * when this class is first used.
     */
    private static boolean connected = NetworkUtils.isNetworkAvailable(LockerApp.instance);

    public static void addListener(FlagCallback listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public static boolean isConnected() {
        return connected;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            boolean newConnected = NetworkUtils.isNetworkAvailable(context);
            // Listeners run only on a real transition; a broadcast that reports the same state
            // leaves them queued.
            if (newConnected != connected) {
                synchronized (listeners) {
                    while (!listeners.isEmpty()) {
                        listeners.pop().onChanged(newConnected);
                    }
                }
            }
            connected = newConnected;
        }
    }

}
