/*
 * Builds a lock screen panel that shows the time, the date and the weather. On creation it
 * inflates its layout, looks up its child views and sets a custom font on the clock. While
 * attached to a window it listens for minute-tick broadcasts and redraws the time and date on each
 * one. Weather is not fetched here; callers push it in through setWeather.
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

public class LockContentView extends RelativeLayout implements View.OnClickListener {

	private Context context;
	private TextView timeView;
	private TextView weekDayView;

	private ImageView weatherImage;
	private TextView weatherTemp;

	public LockContentView(Context context) {
		super(context);
		init(context);
	}

	public LockContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		inflate(context, R.layout.lk_lock_content_view, this);
		initViews();
	}

	private void initViews() {
		timeView = findViewById(R.id.lock_screen_current_time);
		timeView.setTypeface(FontManager.getTypeface("fonts/clock.ttf"));
		weekDayView = findViewById(R.id.lock_screen_week_day);

		findViewById(R.id.lk_weather_area).setOnClickListener(this);
		weatherImage = findViewById(R.id.screen_weather_img);
		weatherTemp = findViewById(R.id.screen_weather_temp);
	}



	@Override
	public void onClick(View view) {
		
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		// The tick broadcast arrives only when the minute changes, so the time is drawn once right
		// away.
		getContext().registerReceiver(timeReceiver, filter);
		updateTime();

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Pairs with the registration in onAttachedToWindow. Unregistering a receiver that was
		// never registered throws IllegalArgumentException.
		getContext().unregisterReceiver(timeReceiver);
	}

	private BroadcastReceiver timeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateTime();
		}
	};

	/**
	 * Expects a non-null value, and the child views set up during construction.
	 */
	public void setWeather(WeatherValue weather) {
		weatherImage.setImageResource(weather.iconResId);
		weatherTemp.setText(weather.formatTemperature());
	}

	private void updateTime() {
		Calendar calendar = Calendar.getInstance();
		// Uses a 24-hour, zero-padded clock, so 9:05 in the evening shows as "21:05".
		String time = String.format(Locale.getDefault(), "%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE));
		timeView.setText(time);

		long timeMillis = System.currentTimeMillis();
		String monthDay = DateUtils.formatDateTime(context, timeMillis,
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
		String weekDay = DateUtils.formatDateTime(context, timeMillis, DateUtils.FORMAT_SHOW_WEEKDAY);
		// Strips every whitespace character from the abbreviated month-day, then appends two
		// spaces and the full weekday name.
		String date = monthDay.replaceAll("\\s*", "")+"  "+weekDay;
		weekDayView.setText(date);
	}
}
