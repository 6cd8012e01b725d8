/*
 * Builds request URLs for the weather service and hands them to HttpFetcher, returning its
 * WeatherResponse. Each lookup checks its argument first, then joins the host, the path, the query
 * value, the API key and a language parameter into one URL. City search uses a 2000 ms timeout and
 * a language tag that includes the country; the other weather lookups use the default timeout and
 * the bare language code. The host comes from a system property with a built-in default, and the
 * IP lookup reads its own property.
 */
package com.syvabex.lockscreen.weather;

import android.location.Location;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * AccuWeather API
 * 
 */
public class WeatherApi {
    /**
     * 获取地址请求
     * 
     * @param loc
     *            地址(经纬度)
     */
    public static WeatherResponse forGeoposition(Location loc) {
        // A null location throws IllegalArgumentException before any request is made.
        if (loc == null) {
            throw new IllegalArgumentException();
        }
        // Latitude and longitude go into q as plain doubles joined by a comma; for example, 48.85
        // and 2.35 give q=48.85,2.35.
        return HttpFetcher
                .fetchWithDefaultTimeout(weatherHost() + "/locations/"
                        + "v1/cities/geoposition/search.json?q="
                        + loc.getLatitude()
                        + ","
                        + loc.getLongitude()
                        + "&apikey="
                        + "YOUR_ACCUWEATHER_API_KEY"
                        + "&language="
                        + Locale.getDefault().getLanguage()
                        + "&toplevel=true");
    }

    /**
     * 天气状况请求
     * 
     * @param cityId
     *            地址ID
     */
    public static WeatherResponse forCurrentConditions(String cityId) {
        // cityId is only checked for null; an empty id still produces a request, and the id goes
        // into the path without URL encoding.
        if (cityId == null) {
            throw new IllegalArgumentException();
        }
        return HttpFetcher.fetchWithDefaultTimeout(weatherHost() + "/"
                + "currentconditions/v1/"
                + cityId
                + ".json?apikey="
                + "YOUR_ACCUWEATHER_API_KEY"
                + "&language=" + Locale.getDefault().getLanguage());
    }

    /**
     * 请求天气预报
     * 
     * @param cityId
     *            地址Id
     */
    public static WeatherResponse forDailyForecast(String cityId) {
        if (cityId == null) {
            throw new IllegalArgumentException();
        }
        // Same shape as the current conditions request, but it asks for the 5-day daily forecast
        // path of the given city id.
        return HttpFetcher.fetchWithDefaultTimeout(weatherHost() + "/"
                + "forecasts/v1/daily/5day/"
                + cityId
                + ".json?apikey="
                + "YOUR_ACCUWEATHER_API_KEY"
                + "&language=" + Locale.getDefault().getLanguage());
    }

    /**
     * 请求城市相关信息
     * 
     * @param cityName
     *            城市名称
     */
    public static WeatherResponse forCitySearch(String cityName) {
        // TextUtils.isEmpty rejects both null and empty names.
        if (TextUtils.isEmpty(cityName)) {
            throw new IllegalArgumentException();
        }
        // The name is URL-encoded in every language. If encoding fails, the raw name is kept.
        try {
            cityName = URLEncoder.encode(cityName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        // Uses an explicit 2000 ms timeout instead of the default one, and getLanguage instead of
        // the bare language code.
        return HttpFetcher
                .fetch(weatherHost() + "/locations/v1/cities/"
                        + "autocomplete.json?q="
                        + cityName
                        + "&apikey="
                        + "YOUR_ACCUWEATHER_API_KEY"
                        + "&language="
                        + getLanguage(), 2000);
    }

    /**
     * 查找相应ip的city
     */
    public static WeatherResponse forIpAddress(String ip) {
        if (TextUtils.isEmpty(ip)) {
            throw new IllegalArgumentException();
        }
        // The IP string goes into the query as given, without encoding.
        return HttpFetcher
                .fetchWithDefaultTimeout(weatherHost() + "/"
                        + "locations/v1/cities/ipaddress.json?q="
                        + ip
                        + "&apikey="
                        + "YOUR_ACCUWEATHER_API_KEY"
                        + "&language="
                        + Locale.getDefault().getLanguage());
    }

    /** 获取IP地址 **/
    public static WeatherResponse forIpLookup() {
        // Unlike the other lookups, this request goes to a separate host taken from the
        // lockscreen.iplookup.url property, and it carries no API key or language.
        return HttpFetcher.fetchWithDefaultTimeout(
                System.getProperty("lockscreen.iplookup.url", "http://common.service.example") + "/appLock/getIp");
    }

    /**
     * The weather service; the lockscreen.weather.url property points it at another server.
     */
    private static String weatherHost() {
        // The property is read on every call, so a change takes effect on the next request.
        return System.getProperty("lockscreen.weather.url", "http://api.accuweather.com");
    }

    private static String getLanguage() {
        // Returns language-country in lower case, e.g. en and US give en-us; when the locale has
        // no country, it returns only the lowercased language, such as fr.
        if (TextUtils.isEmpty(Locale.getDefault().getCountry())) {
            return Locale.getDefault().getLanguage().toLowerCase();
        } else {
            return (Locale.getDefault().getLanguage() + "-" + Locale
                    .getDefault().getCountry()).toLowerCase();
        }
    }

}
