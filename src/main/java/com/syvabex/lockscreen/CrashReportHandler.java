/*
 * Uncaught-exception handler that removes the lock screen first, then passes the crash to the
 * default handler that existed when it was built, so normal crash handling still runs.
 */
package com.syvabex.lockscreen;

class CrashReportHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;
    final LockerApp app;

    CrashReportHandler(LockerApp app) {
        this.app = app;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public void uncaughtException(Thread thread, Throwable ex) {
        LockScreenManager.getInstance().hideLockScreen();

        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

}
