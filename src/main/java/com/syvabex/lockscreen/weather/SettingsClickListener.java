/*
 * Opens the weather settings screen from the weather window's right action bar button. The intent
 * is built on the application context with extra_reshow_lk_on_finish set to true. It is launched
 * through LockScreenManager rather than directly, and a usage event is recorded.
 */
package com.syvabex.lockscreen.weather;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.syvabex.lockscreen.LockScreenManager;
import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.UsageStats;

class SettingsClickListener implements OnClickListener {
    final WeatherLoader activity;

    SettingsClickListener(WeatherLoader activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(LockerApp.instance,
                WeatherSettingActivity.class);
        intent.putExtra("extra_reshow_lk_on_finish", true);
        LockScreenManager.getInstance().startActivity(intent);
        UsageStats.reportNumber("wpak", "wpsbc", 1);
    }
}
