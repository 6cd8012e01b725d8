/*
 * Static helpers that turn WeatherManager's cached data into display values: the current reading
 * with its icon, the multi-day forecast with weekday, date, icon and temperatures, and the saved
 * city name. Temperatures are handled in Fahrenheit here and converted to Celsius only when the
 * unit preference is not imperial. The current temperature is limited to the first forecast day's
 * range when both are available.
 */
package com.syvabex.lockscreen.weather;

import android.text.TextUtils;

import com.syvabex.lockscreen.LockerPrefs;
import com.syvabex.lockscreen.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * This is an utility class used by the Weather module, it can be grouped into 3
 * categories: 1. create various weather classes 2. current conditions related 3.
 * forecast related
 * 
 */
public class WeatherUtils {

    public static CitySearcher newCitySearcher(CitySearchListener listener) {
        return new CitySearcher(listener);
    }

    public static WeatherValue getCurrentWeather() {
        CurrentConditions cur = WeatherManager.getCachedConditions();
        WeatherValue curValue = newCurrentWeather(cur);
        // Clamping applies only to a known reading; an unknown icon leaves the value untouched.
        // For example, current 95 with today's max 90 becomes 90, and current 40 with min 45
        // becomes 45.
        if (curValue.hasValue()) {
            WeatherForecast forecast = WeatherManager.getCachedWeather();
            if (forecast != null && forecast.days != null && forecast.days.size() > 0) {
                DayForecast today = forecast.days.get(0);
                if (curValue.temperature > today.maxTemperature) {
                    curValue.temperature = today.maxTemperature;
                } else if (curValue.temperature < today.minTemperature) {
                    curValue.temperature = today.minTemperature;
                }
            }
        }
        return curValue;
    }

    public static Forecast getForecast() {
        WeatherForecast forecast = WeatherManager.getCachedWeather();
        List<ForecastDay> items = new ArrayList<ForecastDay>();
        Forecast f = null;
        if (forecast != null) {
            // Each item is dated one day after the previous, starting from the forecast's start
            // time, so item i is dated start plus i days.
            Date date = new Date(forecast.startTime);

            for (int i = 0; i < forecast.days.size(); i++) {
                int hight = forecast.days.get(i).maxTemperature;
                int low = forecast.days.get(i).minTemperature;
                // Days with icon code 0 keep their raw values. The cast truncates toward zero: 50
                // becomes 10, and 20 gives -6.67, which becomes -6.
                if (forecast.days.get(i).icon != 0 && !LockerPrefs.isImperialTempUnit()) {
                    hight = (int) ((hight - 32) / 1.8);
                    low = (int) ((low - 32) / 1.8);
                }

                SimpleDateFormat simpleFormat = new SimpleDateFormat("MM/dd", Locale.getDefault());
                items.add(new ForecastDay(getWeatherIconResId(forecast.days.get(i).icon),
                        getWeekdayResId(date), simpleFormat.format(date), hight, low));
                // Update date for next forecast item
                date = nextDay(date);
            }

            // Returns null when nothing is cached. The summary of the result is the forecast's
            // link.
            f = new Forecast(items, forecast.link);
        }

        return f;
    }

    public static int getWeekdayResId(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar numbers Sunday as 1 through Saturday as 7, so subtracting one gives the array
        // index; Monday (2) maps to index 1.
        day -= 1;
        int[] weekdayStrs = new int[] {
                R.string.lk_weather_more_sunday,
                R.string.lk_weather_more_monday,
                R.string.lk_weather_more_tuesday,
                R.string.lk_weather_more_wednesday,
                R.string.lk_weather_more_thursday,
                R.string.lk_weather_more_friday,
                R.string.lk_weather_more_saturday
        };
        return weekdayStrs[day];
    }

    private static Date nextDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Adding to DAY_OF_MONTH rolls over months and years, so January 31 becomes February 1.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    public static WeatherValue newCurrentWeather(CurrentConditions conditions) {
        return new WeatherValue(conditions);
    }

    /*
     * Maps a weather icon code (0 = unknown, 1..15) to its drawable.
     */
    static int getWeatherIconResId(int day) {
        // Codes outside 0 to 15 throw, so callers must pass a code from that range. Code 0 is the
        // unknown icon, which WeatherValue.hasValue treats as no reading.
        int resId;
        if (0 == day) {
            resId = R.drawable.lk_weather_unknow;
        } else if (1 == day) {
            resId = R.drawable.lk_weather_sunny;
        } else if (2 == day) {
            resId = R.drawable.lk_weather_partly_sunny;
        } else if (3 == day) {
            resId = R.drawable.lk_weather_cloudy;
        } else if (4 == day) {
            resId = R.drawable.lk_weather_showers;
        } else if (5 == day) {
            resId = R.drawable.lk_weather_m_showers;
        } else if (6 == day) {
            resId = R.drawable.lk_weather_storms;
        } else if (7 == day) {
            resId = R.drawable.lk_weather_rain;
        } else if (8 == day) {
            resId = R.drawable.lk_weather_flurries;
        } else if (9 == day) {
            resId = R.drawable.lk_weather_m_flurries;
        } else if (10 == day) {
            resId = R.drawable.lk_weather_snow;
        } else if (11 == day) {
            resId = R.drawable.lk_weather_ice;
        } else if (12 == day) {
            resId = R.drawable.lk_weather_rain_and_snow;
        } else if (13 == day) {
            resId = R.drawable.lk_weather_hot;
        } else if (14 == day) {
            resId = R.drawable.lk_weather_cold;
        } else if (15 == day) {
            resId = R.drawable.lk_weather_windy;
        } else {
            throw new IllegalArgumentException("weather:" + day);
        }
        return resId;
    }

    public static String getSavedCityName() {
        String cityName = LockerPrefs.getCurrentCity();
        // An empty or missing preference gives an empty name. Otherwise the second comma-separated
        // field is returned; for example, a stored value with fields A,B,C gives B.
        if (!TextUtils.isEmpty(cityName)) {
            // the city name is the second comma-separated field
            String[] cityList = cityName.split(",");
            cityName = cityList[1];
        } else {
            cityName = "";
        }
        return cityName;
    }
}
