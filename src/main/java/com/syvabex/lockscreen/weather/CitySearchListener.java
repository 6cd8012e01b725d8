package com.syvabex.lockscreen.weather;

import java.util.List;

/**
 * Callbacks arrive on the main thread.
 */
public interface CitySearchListener {
    /**
     * Notify the listener with the search result.
     * 
     * @param items
     *        represents the search result.
     */
    void onCityResults(List<CityItem> items);
}
