/*
 * Holds one city search result; the constructor takes key, then name, then area.
 */
package com.syvabex.lockscreen.weather;

public class CityInfo {
    public final String key;
    public final String adminArea;
    public final String localizedName;

    CityInfo(String key, String name, String area) {
        this.key = key;
        localizedName = name;
        adminArea = area;
    }
}
