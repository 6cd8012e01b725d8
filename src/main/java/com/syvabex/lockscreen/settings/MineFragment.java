/*
 * Settings page with a wallpaper entry, a notification toggle and a weather entry; the weather
 * entry is kept hidden but still refreshed. The toggle listener and the weather listener are
 * attached in onResume and removed in onPause, so checkbox changes and weather updates are handled
 * only while the page is in front. Clicking the notification row flips its checkbox, and that
 * change, not the click, enables or disables the feature and reports usage. Every click and check
 * also passes through the base class first, which turns the locker switch on.
 */
package com.syvabex.lockscreen.settings;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.CompoundButton;

import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.LockerPrefs;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.UsageStats;
import com.syvabex.lockscreen.notification.NotificationCache;
import com.syvabex.lockscreen.wallpaper.MyWallPaperActivity;
import com.syvabex.lockscreen.weather.CurrentConditions;
import com.syvabex.lockscreen.weather.WeatherListener;
import com.syvabex.lockscreen.weather.WeatherManager;
import com.syvabex.lockscreen.weather.WeatherSettingActivity;
import com.syvabex.lockscreen.weather.WeatherUtils;

/**
 * Settings page
 */
public class MineFragment extends BaseSettingFragment implements WeatherListener {

    private SettingItemView wallpaperItem;
    private SettingItemView messageItem;
    private SettingItemView weatherItem;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void onViewInflated() {
        super.onViewInflated();
        wallpaperItem = (SettingItemView) findViewById(R.id.item_wallpaper);
        wallpaperItem.setOnClickListener(this);
        messageItem = (SettingItemView) findViewById(R.id.item_message);
        // The notification row is shown only where NotificationCache reports SDK support, though
        // it is wired for clicks either way.
        boolean supported = NotificationCache.getInstance(LockerApp.instance).isSdkSupported();
        messageItem.setVisibility(supported ? View.VISIBLE : View.GONE);
        messageItem.setOnClickListener(this);
        weatherItem = (SettingItemView) findViewById(R.id.item_weather);
        weatherItem.setVisibility(View.GONE);
        weatherItem.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // update notification switch
        NotificationCache cache = NotificationCache.getInstance(LockerApp.instance);
        boolean checked = cache.isFeatureEnabled();
        messageItem.setChecked(checked);
        // The listener is attached after setChecked, so restoring the saved state does not run
        // onCheckedChanged and re-save or report it.
        messageItem.setOnCheckedChangeListener(this);
        WeatherManager.addListener(this);
        // Weather changes made while paused are not heard, so the subtitle is rebuilt once here.
        updateWeatherSubtitle();
    }

    @Override
    public void onPause() {
        super.onPause();
        WeatherManager.removeListener(this);
        messageItem.setOnCheckedChangeListener(null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.item_wallpaper:
                startActivity(new Intent(getActivity(), MyWallPaperActivity.class));
                // The host activity is closed after the wallpaper screen is launched.
                finishHostActivity();
                break;

            case R.id.item_message:
                // While resumed, flipping the checkbox fires onCheckedChanged, which does the
                // enabling and reporting.
                if(messageItem.getCheckBox().isChecked()) {
                    messageItem.getCheckBox().setChecked(false);
                } else {
                    messageItem.getCheckBox().setChecked(true);
                }
                break;

            case R.id.item_weather:
                startActivity(new Intent(getActivity(), WeatherSettingActivity.class));
                UsageStats.reportNumber("sack", "sawsc", 1);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        super.onCheckedChanged(buttonView, isChecked);
        // The notification checkbox is the only one handled, told apart by identity against
        // getCheckBox.
        if(buttonView == messageItem.getCheckBox()) {
            NotificationCache cache = NotificationCache.getInstance(LockerApp.instance);
            if (isChecked) {
                // Turning on goes through setEnabledWithGuide with the activity, while turning off
                // just calls setEnabled(false); either way one usage count is reported, keyed by
                // the new state.
                cache.setEnabledWithGuide(getActivity(), true, true);
            } else {
                cache.setEnabled(false);
            }
            UsageStats.reportNumber("sack",
                    isChecked ? "sanc": "sano", 1);
        }

    }

    /**
     * Builds the weather row subtitle from the saved city, a comma-separated string whose second
     * part is the shown name, e.g. "x,Paris" gives "Paris". With a name, the text is "[loc]
     * Paris", plus "/ " and the formatted temperature when the cached conditions have a nonzero
     * icon. The five-character "[loc]" prefix is then drawn as the location icon. Without a saved
     * city or name, the subtitle falls back to the Fahrenheit or Celsius label chosen by the unit
     * pref.
     */
    private void updateWeatherSubtitle() {
        String city = LockerPrefs.getCurrentCity();
        if(!TextUtils.isEmpty(city)) {
            String[] cityName = city.split(",");
            city = cityName[1];
            if(!TextUtils.isEmpty(city)) {
                CurrentConditions mCurrentConditions = WeatherManager.getCachedConditions();
                SpannableString subtitle;
                if(mCurrentConditions.icon == 0){
                    subtitle = new SpannableString("[loc]  " + city);
                }else {
                    subtitle = new SpannableString("[loc]  "
                                    + city
                                    + "/ " + WeatherUtils.newCurrentWeather(mCurrentConditions).formatTemperature()
                    );
                }
                Drawable drawable = getResources().getDrawable(R.drawable.setting_location_icon);
                // ImageSpan draws the drawable within its bounds, so they are set to its intrinsic
                // size first.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                subtitle.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE),
                        0, "[loc]".length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                weatherItem.setSubTitle(subtitle);
                // Returning here keeps the unit fallback below from overwriting the city subtitle.
                return;
            }
        }
        // do not show city
        weatherItem.setSubTitle(getString(LockerPrefs.isImperialTempUnit() ?
                R.string.lk_fahrenheit : R.string.lk_celsius));
    }

    @Override
    public void onWeatherChanged(CurrentConditions conditions) {
        updateWeatherSubtitle();
    }

}
