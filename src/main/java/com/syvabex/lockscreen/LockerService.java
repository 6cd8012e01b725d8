/*
 * A service with no work of its own that can't be bound.
 */
package com.syvabex.lockscreen;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the app's process alive: started once from LockerApp and restarted by the system if it
 * is killed.
 */
public class LockerService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after its process is killed;
        // onStartCommand may then get a null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null refuses every bind.
        return null;
    }
}
