/*
 * Holds a parsed forecast's start time, link and days; days is a read-only view of the list passed
 * in.
 */
package com.syvabex.lockscreen.weather;

import java.util.Collections;
import java.util.List;

public class WeatherForecast {
    public final List<DayForecast> days;
    public final long startTime;
    public final String link;

    WeatherForecast(long start, String link, List<DayForecast> days) {
        startTime = start;
        this.link = link;
        this.days = Collections.unmodifiableList(days);
    }
}
