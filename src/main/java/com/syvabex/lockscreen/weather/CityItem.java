/*
 * Holds one row of the city autocomplete list: either a real city, built from a CityInfo with its
 * key and name, or a single status row whose text is a localized message and whose key and name
 * are null. The list shows each row through toString, which returns that text.
 */
package com.syvabex.lockscreen.weather;

import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.R;

/**
 * City item for city search autocomplete
 * 
 */
public class CityItem {
    static final int TYPE_CITY = 0;
    static final int TYPE_NONETWORK = 1;
    static final int TYPE_ERROR = 2;// including no result case
    static final int TYPE_SEARCHING = 3;

    public final String key, cityName;
    public final String text;
    public final int type;

    public CityItem(CityInfo city) {
        key = city.key;
        cityName = city.localizedName;
        text = city.localizedName + "," + city.adminArea;
        type = TYPE_CITY;
    }

    /**
     * Builds status rows only. TYPE_CITY or any unknown type throws, so key and cityName are null
     * exactly when type is not TYPE_CITY.
     */
    public CityItem(int type) {
        if (type == TYPE_CITY) {
            throw new IllegalArgumentException();
        }
        this.type = type;
        key = null;
        cityName = null;
        if (type == TYPE_NONETWORK) {
            text = LockerApp.instance.getString(R.string.lk_city_search_no_network);
        } else if (type == TYPE_ERROR) {
            text = LockerApp.instance.getString(R.string.lk_city_search_no_results);
        } else if (type == TYPE_SEARCHING) {
            text = LockerApp.instance.getString(R.string.lk_city_searching);
        } else {
            throw new IllegalStateException();
        }
    }

    @Override
    public String toString() {
        return text;
    }
}
