/*
 * Background thread that calls AppInfoLookup.getApps(true) once, off the main thread.
 */
package com.syvabex.lockscreen;

import com.syvabex.lockscreen.sysutil.AppInfoLookup;

class InitThread extends Thread {

    final LockerApp app;

    InitThread(LockerApp app) {
        super();
        this.app = app;
    }

    @Override
    public void run() {
        AppInfoLookup.getApps(true);
    }
}
