package com.syvabex.lockscreen.weather;

import java.util.List;

/**
 * This is a wrapper of the daily forecast items.
 * 
 */
public class Forecast {
    public final List<ForecastDay> days;
    public final String summary;

    /**
     * The second field receives the forecast link.
     */
    public Forecast(List<ForecastDay> days, String summary) {
        this.days = days;
        this.summary = summary;
    }
}
