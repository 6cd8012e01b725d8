/*
 * Receives current conditions after each successful fetch by WeatherManager.
 */
package com.syvabex.lockscreen.weather;

public interface WeatherListener {

    void onWeatherChanged(CurrentConditions cc);
}
