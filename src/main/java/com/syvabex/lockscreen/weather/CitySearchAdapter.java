/*
 * Feeds city search results into the search list and handles taps on them for WeatherCityWatcher.
 * Results arrive through setItems, and each row shows an item's text. Tapping a row of type 0
 * hands the city to the settings screen, leaves search mode and writes the city name back into the
 * input without starting a new search.
 */
package com.syvabex.lockscreen.weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvabex.lockscreen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果Adapter
 */
class CitySearchAdapter extends BaseAdapter implements OnItemClickListener {

    /**
     * Starts as an empty list, so getCount returns 0 before any results arrive.
     */
    private List<CityItem> items;

    final WeatherCityWatcher owner;

    CitySearchAdapter(WeatherCityWatcher owner) {
        items = new ArrayList<CityItem>();
        this.owner = owner;
    }

    /**
     * Keeps the given list itself rather than a copy, then asks the list view to redraw.
     */
    public void setItems(List<CityItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // Recycled rows keep their TextView in the view tag, so findViewById runs only when a row
        // is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(owner.activity)
                    .inflate(R.layout.lk_city_search_item, parent, false);
            textView = (TextView) convertView.findViewById(android.R.id.text1);
            convertView.setTag(textView);
        } else {
            textView = (TextView) convertView.getTag();
        }
        textView.setText(items.get(position).text);
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        CityItem item = items.get(position);
        // Only items of type 0 react to a tap; a tap on any other type is ignored.
        if (item.type == 0) {
            owner.activity.onCityChosen(item);
            owner.setSearchMode(false);
            // lastSelectedText is set before setText so that onTextChanged matches the change this
            // causes, clears the marker and starts no search; originalText becomes the text that
            // Back restores.
            owner.lastSelectedText = item.cityName;
            owner.originalText = item.cityName;
            owner.searchInput.setText(item.cityName);
            InputMethodManager imm = (InputMethodManager) owner.activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(owner.searchInput.getWindowToken(), 0);
        }
    }
}
