/*
 * Holds one day's minimum and maximum temperature and icon category; the constructor takes them in
 * that order.
 */
package com.syvabex.lockscreen.weather;

public class DayForecast {
    public final int minTemperature;
    public final int maxTemperature;
    public final int icon;

    DayForecast(int minTemp, int maxTemp, int i) {
        minTemperature = minTemp;
        maxTemperature = maxTemp;
        icon = i;
    }
}
