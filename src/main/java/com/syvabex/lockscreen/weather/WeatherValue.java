/*
 * Display form of the current weather: the icon resource mapped from the condition code, and a
 * Fahrenheit temperature that callers may adjust, as WeatherUtils does when clamping it to today's
 * range.
 */
package com.syvabex.lockscreen.weather;

import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.LockerPrefs;
import com.syvabex.lockscreen.R;

public class WeatherValue {
    public final int iconResId;
    public int temperature;

    WeatherValue(CurrentConditions conditions) {
        iconResId = WeatherUtils.getWeatherIconResId(conditions.icon);
        temperature = conditions.temperature;
    }

    public String formatTemperature() {
        String temperatureValue;
        if (hasValue()) {
            // if the current temperature unit is Celsius, convert it from
            // Fahrenheit.
            int currentTemp = temperature;
            if (!LockerPrefs.isImperialTempUnit()) {
                // Converts Fahrenheit to Celsius with truncation toward zero; for example, 72
                // gives 22.2 and shows as 22. The unit suffix is chosen from the same preference.
                currentTemp = (int) ((temperature - 32) / 1.8);
            }

            temperatureValue = String.valueOf(currentTemp)
                    + LockerApp.instance.getString(LockerPrefs.isImperialTempUnit() ? R.string.lk_fahrenheit
                            : R.string.lk_celsius);
        } else {
            temperatureValue = LockerApp.instance.getString(R.string.lk_unknow_weather);
        }
        return temperatureValue;
    }

    /**
     * A reading counts as present only when its icon code was not 0, the unknown code.
     */
    public boolean hasValue() {
        return iconResId != R.drawable.lk_weather_unknow;
    }

}
