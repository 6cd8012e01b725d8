/*
 * RateClickListener queues this to run after unlock; when it runs, it opens the app's store page
 * through AppUtils.
 */
package com.syvabex.lockscreen.weather;

import com.syvabex.lockscreen.sysutil.AppUtils;

class RateRunnable implements Runnable {
    final RateClickListener clickListener;

    RateRunnable(RateClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        AppUtils.openAppStorePage();
    }
}
