package com.syvabex.lockscreen.weather;

/**
 * Response code and body of an HTTP request made by {@link HttpFetcher}.
 * 
 */
public class WeatherResponse {
    /**
     * HTTP status code; 0 means no response was received.
     */
    public int responseCode;
    public String body;

    public WeatherResponse(int responseCode, String body) {
        this.responseCode = responseCode;
        this.body = body;
    }
}
