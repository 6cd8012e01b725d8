/*
 * Shows the current time and a date line with the weekday over the clip preview, inflated from the
 * lock content layout. A minute-tick broadcast receiver is registered while the view is attached
 * and unregistered on detach. Each tick and each attach run updateTime. The weather area is hidden
 * during setup.
 */
package com.syvabex.lockscreen.wallpaper.clip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.ui.FontManager;
import com.syvabex.lockscreen.weather.WeatherValue;

import java.util.Calendar;
import java.util.Locale;

public class WeatherTimeView extends RelativeLayout implements View.OnClickListener {

    private TextView timeView;
    private TextView weekDayView;
    private ImageView weatherIcon;
    private TextView weatherTemp;

    private Context mContext;

    /**
     * The system sends ACTION_TIME_TICK once a minute, and only a receiver registered in code can
     * receive it, so registration happens on attach.
     */
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateTime();
        }
    };

    public WeatherTimeView(Context context) {
        super(context);
        init(context);
    }

    public WeatherTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        inflate(context, R.layout.lk_lock_content_view, this);
        initViews();
    }

    private void initViews() {

        timeView = (TextView) findViewById(R.id.lock_screen_current_time);
        timeView.setTypeface(FontManager.getTypeface("fonts/clock.ttf"));
        weekDayView = (TextView) findViewById(R.id.lock_screen_week_day);

        View weatherarea = findViewById(R.id.lk_weather_area);
        weatherarea.setVisibility(GONE);
        weatherarea.setOnClickListener(this);
        weatherIcon = (ImageView) findViewById(R.id.screen_weather_img);
        weatherTemp = (TextView) findViewById(R.id.screen_weather_temp);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        getContext().registerReceiver(timeTickReceiver, filter);
        updateTime();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Attach and detach must pair up; unregistering a receiver that was never registered
        // throws IllegalArgumentException.
        getContext().unregisterReceiver(timeTickReceiver);
    }

    public void setWeather(WeatherValue weather) {
    }

    final void updateTime() {
        Calendar c = Calendar.getInstance();
        // Uses the 24-hour clock with zero padding, so 9:05 in the evening shows as 21:05.
        String hour = String.format(Locale.getDefault(), "%02d:%02d", c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE));
        timeView.setText(hour);
        long timestamp = System.currentTimeMillis();
        String currentData = DateUtils.formatDateTime(mContext, timestamp,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
        String weekDay = DateUtils.formatDateTime(mContext, timestamp,
                DateUtils.FORMAT_SHOW_WEEKDAY);// 显示星期
        // The pattern removes every whitespace character, so the month abbreviation and the day
        // number are joined before two spaces and the weekday are appended.
        currentData = currentData.replaceAll("\\s*", "");
        currentData = currentData + "  " + weekDay;
        weekDayView.setText(currentData);
    }
}
