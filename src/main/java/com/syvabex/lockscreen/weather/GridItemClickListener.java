/*
 * Click handler for the forecast grid built from a saved forecast: any cell, whatever its
 * position, opens the weather detail screen and records one usage event.
 */
package com.syvabex.lockscreen.weather;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.syvabex.lockscreen.UsageStats;

class GridItemClickListener implements OnItemClickListener {
    final WeatherLoader activity;

    GridItemClickListener(WeatherLoader activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        new WeatherDetailActivity().start();
        UsageStats.reportNumber("wpak", "wpc", 1);
    }
}
