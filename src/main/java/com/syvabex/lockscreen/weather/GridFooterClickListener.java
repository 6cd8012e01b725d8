/*
 * Click handler for the forecast grid when only placeholder days are shown: any cell, whatever its
 * position, opens the weather detail screen and records one usage event.
 */
package com.syvabex.lockscreen.weather;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.syvabex.lockscreen.UsageStats;

class GridFooterClickListener implements OnItemClickListener {
    final WeatherLoader activity;

    GridFooterClickListener(WeatherLoader activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        new WeatherDetailActivity().start();
        UsageStats.reportNumber("wpak", "wpc", 1);
    }
}
