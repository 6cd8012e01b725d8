/*
 * Screen for weather settings: toggling automatic position, choosing the temperature unit through
 * a dialog, and typing a city, with the edit field handed to a WeatherCityWatcher. It listens to
 * WeatherManager while alive so the shown city follows weather updates. When the user leaves
 * through back or the action bar, it can show the lock screen again.
 */
package com.syvabex.lockscreen.weather;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.syvabex.lockscreen.LockScreenManager;
import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.LockerPrefs;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.UsageStats;
import com.syvabex.lockscreen.base.BaseStatusBarActivity;
import com.syvabex.lockscreen.sysutil.ToastUtils;
import com.syvabex.lockscreen.ui.CommonActionBar;

public class WeatherSettingActivity extends BaseStatusBarActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, WeatherListener {
    private WeatherCityWatcher cityWatcher;
    private CheckBox autoPosCheckBox;
    private TextView tempUnitText;
    EditText cityEdit;
    private String savedCity;
    /**
     * Set in onPause and never cleared. Once the activity has been paused, leaving it no longer
     * reshows the lock screen, even if the intent asked for it.
     */
    boolean paused;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == autoPosCheckBox) {
            onAutoPositionToggled(isChecked);
        }
    }

    final void refreshTempUnitText() {
        tempUnitText.setText(LockerPrefs.isImperialTempUnit() ? R.string.lk_fahrenheit
                : R.string.lk_celsius);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lk_weather_setting);
        CommonActionBar actionbar = (CommonActionBar) findViewById(R.id.actionbar);
        actionbar.setOnLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!paused
                        && getIntent().getBooleanExtra("extra_reshow_lk_on_finish",
                                false)) {
                    LockScreenManager.getInstance().showLockScreen();
                }
                finish();
            }
        });

        autoPosCheckBox = (CheckBox) findViewById(R.id.lk_auto_pos_checkbox);
        autoPosCheckBox.setChecked(LockerPrefs.isCityAutoPos());
        autoPosCheckBox.setOnCheckedChangeListener(this);

        View tempLayout = findViewById(R.id.lk_temp);
        tempLayout.setOnClickListener(this);
        tempUnitText = (TextView) tempLayout.findViewById(R.id.lk_temp_unit);
        refreshTempUnitText();

        cityEdit = (EditText) findViewById(R.id.lk_city_search);
        savedCity = WeatherUtils.getSavedCityName();
        cityEdit.setText(savedCity);
        // savedCity is kept for onDestroy, which compares it with the final field text. The
        // watcher is given the same starting name.
        cityWatcher = new WeatherCityWatcher(this, cityEdit, savedCity);
        WeatherManager.addListener(this);
    }

    /**
     * Only real city rows can be chosen. Saving a city unchecks automatic position, which fires
     * onCheckedChanged and disables location. This happens only if the box was checked before,
     * since a CheckBox notifies only on an actual change.
     */
    void onCityChosen(CityItem item) {
        if (item.type != CityItem.TYPE_CITY) {
            throw new IllegalArgumentException();
        }
        WeatherManager.saveCity(item.cityName, item.key);
        autoPosCheckBox.setChecked(false);
        ToastUtils.showToastRes(LockerApp.instance, R.string.lk_weather_select_city_toast);
    }

    private void onAutoPositionToggled(boolean checked) {
        if (checked) {
            // Turning automatic position on empties the city field, so the field no longer shows a
            // manually chosen city.
            cityEdit.setText("");
        }
        WeatherManager.setLocationEnabled(checked);
    }

    @Override
    public void onClick(View v) {
        if (R.id.lk_temp == v.getId()) {
            new TemperatureUnitDialog(this).show();
        }
    }

    @Override
    public void onBackPressed() {
        if (!paused && getIntent().getBooleanExtra("extra_reshow_lk_on_finish", false)) {
            LockScreenManager.getInstance().showLockScreen();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cityWatcher.recycle();
        WeatherManager.removeListener(this);
        // Reports a usage count only when the field text at destruction differs from the city name
        // read in onCreate.
        if (!savedCity.equals(cityEdit.getText().toString())) {
            UsageStats.reportNumber("sack", "sawsu", 1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onWeatherChanged(CurrentConditions conditions) {
        // Re-reads the saved city name from preferences rather than using the conditions argument.
        cityWatcher.setCityName(WeatherUtils.getSavedCityName());
    }

}
