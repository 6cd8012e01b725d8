/*
 * Caches one forecast row's views so ForecastAdapter can refill a recycled row without looking
 * them up again.
 */
package com.syvabex.lockscreen.weather;

import android.widget.ImageView;

import com.syvabex.lockscreen.ui.CustomFontTextView;

class ForecastViewHolder {
    final ForecastAdapter adapter;
    ImageView iconView;
    CustomFontTextView maxTempView;
    CustomFontTextView minTempView;
    CustomFontTextView weekdayView;
    CustomFontTextView dateView;

    ForecastViewHolder(ForecastAdapter adapter) {
        this.adapter = adapter;
    }
}
