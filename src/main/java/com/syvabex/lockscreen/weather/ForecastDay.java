package com.syvabex.lockscreen.weather;

/**
 * <code>ForecastDay</code> is a wrapper of the forecast information of one
 * day, including the weather icon, weekday name, date and the high and low
 * temperatures.
 * 
 */
public class ForecastDay {
    /**
     * Temperatures are already in the display unit; iconResId and weekdayResId are Android
     * resource ids.
     */
    public final int weekdayResId;
    public final String dateText;
    public final int iconResId;
    public final int highTemp;
    public final int lowTemp;

    public ForecastDay(int iconResId, int weekdayResId, String dateText, int highTemp, int lowTemp) {
        this.iconResId = iconResId;
        this.weekdayResId = weekdayResId;
        this.dateText = dateText;
        this.highTemp = highTemp;
        this.lowTemp = lowTemp;
    }
}
