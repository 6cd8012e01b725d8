/*
 * Opens the main screen after the splash delay if the splash is neither paused nor already
 * expired; either way it marks the delay expired so onResume can open it later.
 */
package com.syvabex.lockscreen;

class DelayedOpenTask implements Runnable {

    final SplashActivity activity;

    DelayedOpenTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.paused && !activity.delayExpired) {
            activity.openMainActivity();
        }
        activity.delayExpired = true;
    }

}
