/*
 * Dialog on the weather settings screen for choosing Celsius or Fahrenheit. On open, the box that
 * matches the stored preference is checked. Tapping a row that is not yet checked saves that unit
 * and asks the settings screen to refresh its unit text; tapping either row closes the dialog.
 */
package com.syvabex.lockscreen.weather;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;

import com.syvabex.lockscreen.LockerPrefs;
import com.syvabex.lockscreen.R;

class TemperatureUnitDialog extends Dialog implements OnClickListener {

    private CheckBox celsiusBox;

    private CheckBox fahrenheitBox;

    final WeatherSettingActivity activity;

    TemperatureUnitDialog(WeatherSettingActivity activity) {
        super(activity, R.style.MyDialog);
        this.activity = activity;
        setContentView(R.layout.lk_choose_temp_unit_dialog);
        getWindow().setLayout(LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT);
        celsiusBox = (CheckBox) findViewById(R.id.lk_c);
        fahrenheitBox = (CheckBox) findViewById(R.id.lk_f);
        findViewById(R.id.lk_c_area).setOnClickListener(this);
        findViewById(R.id.lk_f_area).setOnClickListener(this);
        // Exactly one box starts checked, chosen by the stored imperial flag.
        if (LockerPrefs.isImperialTempUnit()) {
            fahrenheitBox.setChecked(true);
        } else {
            celsiusBox.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        int targetId = v.getId();
        if (R.id.lk_c_area == targetId) {
            // Tapping the row that is already checked only dismisses, so the preference is not
            // rewritten and the settings screen is not refreshed.
            if (!celsiusBox.isChecked()) {
                celsiusBox.setChecked(true);
                LockerPrefs.setImperialTempUnit(false);
                activity.refreshTempUnitText();
            }
            dismiss();
        } else if (R.id.lk_f_area == targetId) {
            if (!fahrenheitBox.isChecked()) {
                fahrenheitBox.setChecked(true);
                LockerPrefs.setImperialTempUnit(true);
                activity.refreshTempUnitText();
            }
            dismiss();
        }
    }
}
