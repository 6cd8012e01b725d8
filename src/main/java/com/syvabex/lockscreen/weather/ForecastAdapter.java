/*
 * Supplies forecast rows to a list view, turning the ForecastDay at each position into one
 * inflated row with its icon, temperature range and two date texts. getView reuses recycled rows
 * through a ForecastViewHolder stored as the row's tag, so the child views are looked up only when
 * a row is first inflated. Items are read straight from the list given to the constructor.
 */
package com.syvabex.lockscreen.weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.ui.CustomFontTextView;

import java.util.List;

public class ForecastAdapter extends BaseAdapter {
    /**
     * Kept as passed, not copied, so later changes to the list show up only after the adapter is
     * notified of them.
     */
    private final List<ForecastDay> forecastDays;
    private final Context mContext;
    private final LayoutInflater mInflater;

    public ForecastDay getDay(int position) {
        return forecastDays.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getDay(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id does not follow its day when the list changes.
        return position;
    }

    public ForecastAdapter(List<ForecastDay> l, Context c) {
        forecastDays = l;
        mContext = c;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return this.forecastDays.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ForecastViewHolder holder;
        if (null == convertView) {
            // attachToRoot is false because the list view adds the row itself; parent is still
            // passed so the row's layout params are resolved against it.
            convertView = mInflater.inflate(R.layout.lk_weather_more_item,
                    parent, false);
            holder = new ForecastViewHolder(this);
            holder.iconView = (ImageView) convertView
                    .findViewById(R.id.lk_weather_more_current_img);
            holder.maxTempView = (CustomFontTextView) convertView
                    .findViewById(R.id.lk_weather_more_current_maxtemp);
            holder.minTempView = (CustomFontTextView) convertView
                    .findViewById(R.id.lk_weather_more_current_mintemp);
            holder.weekdayView = (CustomFontTextView) convertView
                    .findViewById(R.id.lk_weather_more_current_weekday);
            holder.dateView = (CustomFontTextView) convertView
                    .findViewById(R.id.lk_weather_more_current_date);
            // Storing the holder as the tag lets the else branch skip every findViewById call for
            // recycled rows.
            convertView.setTag(holder);
        } else {
            holder = (ForecastViewHolder) convertView.getTag();
        }
        ForecastDay day = this.forecastDays.get(position);
        holder.iconView.setImageResource(day.iconResId);
        // A high temperature of Integer.MAX_VALUE marks a day without data. For such a day,
        // the texts are cleared so recycled rows show nothing from their previous item.
        if (day.highTemp < Integer.MAX_VALUE) {
            // E.g. a high of 75 and a low of 58 give the texts "75°-" and "58°".
            holder.maxTempView.setText(day.highTemp + "°-");
            // Made visible again because a recycled row may have been hidden by the else branch.
            holder.minTempView.setVisibility(View.VISIBLE);
            holder.minTempView.setText(day.lowTemp + "°");
            holder.weekdayView.setText(day.dateText);
            // weekdayResId is a string resource id, resolved to text here on each bind.
            holder.dateView.setText(mContext.getResources().getString(
                    day.weekdayResId));
        } else {
            holder.maxTempView.setText("");
            holder.minTempView.setText("");
            // INVISIBLE rather than GONE keeps the space the view takes, so an empty row keeps its
            // layout.
            holder.minTempView.setVisibility(View.INVISIBLE);
            holder.weekdayView.setText("");
            holder.dateView.setText("");
        }
        return convertView;
    }
}
