/*
 * Closes the weather window when clicked by calling finish on the WeatherLoader given at
 * construction.
 */
package com.syvabex.lockscreen.weather;

import android.view.View;
import android.view.View.OnClickListener;

class BackClickListener implements OnClickListener {
    final WeatherLoader activity;

    BackClickListener(WeatherLoader activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
