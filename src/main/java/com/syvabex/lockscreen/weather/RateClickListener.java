/*
 * Handles the rate button in the weather footer by giving LockScreenManager a RateRunnable to run
 * after unlock, instead of acting right away.
 */
package com.syvabex.lockscreen.weather;

import android.view.View;
import android.view.View.OnClickListener;

import com.syvabex.lockscreen.LockScreenManager;

class RateClickListener implements OnClickListener {
    final WeatherLoader activity;

    RateClickListener(WeatherLoader activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LockScreenManager.getInstance().runAfterUnlock(new RateRunnable(this));
    }
}
