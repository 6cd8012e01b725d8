/*
 * Tools settings page with rows for the lock password, shortcuts, power saving and cleaning while
 * charging. The password row opens a popup of forgot, remove and change entries when security is
 * enabled, or the password type chooser otherwise. The two toggle rows restore their checkboxes
 * from LockerPrefs in onResume before attaching the listener and detach it in onPause, so
 * restoring never writes prefs or reports usage. A click flips the row's checkbox, and onClick and
 * onCheckedChanged together save the pref and report one usage count per click.
 */
package com.syvabex.lockscreen.settings;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import com.syvabex.lockscreen.LockScreenPwdTypeSelectActivity;
import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.LockerPrefs;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.UsageStats;
import com.syvabex.lockscreen.quickstart.QuickStartActivity;
import com.syvabex.lockscreen.security.LockPasswordUtils;

/**
 * For Tools page in the setting activity
 */
public class ToolsFragment extends BaseSettingFragment {

    private SettingItemView passwordItem;
    private SettingItemView shortcutsItem;
    private SettingItemView powerSavingItem;
    private SettingItemView chargeItem;

    /**
     * Latest password popup; null until the menu is first shown, which dismissPopup checks for.
     */
    private PopupWindow popupWindow;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tools;
    }

    @Override
    protected void onViewInflated() {
        super.onViewInflated();
        passwordItem = (SettingItemView) findViewById(R.id.item_password);
        passwordItem.setOnClickListener(this);
        shortcutsItem = (SettingItemView) findViewById(R.id.item_shortcuts);
        shortcutsItem.setOnClickListener(this);
        powerSavingItem = (SettingItemView) findViewById(R.id.item_power_saving);
        chargeItem = (SettingItemView) findViewById(R.id.item_charge);
        powerSavingItem.setOnClickListener(this);
        chargeItem.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        powerSavingItem.setChecked(LockerPrefs.isCleanBackground());
        chargeItem.setChecked(LockerPrefs.isCleanCharging());
        powerSavingItem.setOnCheckedChangeListener(this);
        chargeItem.setOnCheckedChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        powerSavingItem.setOnCheckedChangeListener(null);
        chargeItem.setOnCheckedChangeListener(null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.item_password:
                if(LockPasswordUtils.isSecurityEnabled()) {
                    showPasswordMenu();
                } else {
                    Intent intent = new Intent(getActivity(), LockScreenPwdTypeSelectActivity.class);
                    // The same setup_from value the password menu entries pass.
                    intent.putExtra("setup_from", 2);
                    startActivity(intent);
                }
                break;

            case R.id.item_shortcuts:
                startActivity(new Intent(getActivity(), QuickStartActivity.class));
                break;

            case R.id.item_power_saving:
                // Setting the checkbox also fires onCheckedChanged, which saves the pref (turning
                // on there alone, as each save on adds a boost card source) and reports usage when
                // turning off.
                if(powerSavingItem.getCheckBox().isChecked()) {
                    powerSavingItem.getCheckBox().setChecked(false);
                    // Stores false again after onCheckedChanged has already saved it and reported
                    // the change.
                    LockerPrefs.setCleanBackground(false);
                } else {
                    powerSavingItem.getCheckBox().setChecked(true);
                    UsageStats.reportNumber("sack", "salsc", 1);
                }
                break;

            case R.id.item_charge:
                // The pref is saved here and again in onCheckedChanged; usage is counted here when
                // turning on and there when turning off, so a click reports once either way.
                if(chargeItem.getCheckBox().isChecked()) {
                    LockerPrefs.setCleanCharging(false);
                    chargeItem.getCheckBox().setChecked(false);
                } else {
                    LockerPrefs.setCleanCharging(true);
                    chargeItem.getCheckBox().setChecked(true);

                    UsageStats.reportNumber("sack", "saqc", 1);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        super.onCheckedChanged(buttonView, isChecked);
        // A checkbox change that does not come through onClick reports usage only when turning
        // off, since turning on is counted in onClick.
        if(buttonView == powerSavingItem.getCheckBox()) {
            LockerPrefs.setCleanBackground(isChecked);
            if(!isChecked) {
                UsageStats.reportNumber("sack", "salsc", 1);
            }
        } else if(buttonView == chargeItem.getCheckBox()) {
            LockerPrefs.setCleanCharging(isChecked);
            if(!isChecked) {
                UsageStats.reportNumber("sack", "saqc", 1);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Closes the password popup when the page is hidden from the user, so it does not linger
        // over other content.
        if(!isVisibleToUser)
            dismissPopup();
    }

    // ---- password menu ----

    private void showPasswordMenu() {
        // Inflated with no parent, since the popup window becomes its container.
        View view = LockerApp.getLayoutInflater().inflate(R.layout.lk_setting_pop_window, null);
        @SuppressWarnings({"deprecation"})
        int width =  LockerApp.getWindowManager().getDefaultDisplay().getWidth();

        // A single listener serves all three entries and switches on the clicked view's id.
        PasswordMenuListener clickListener = new PasswordMenuListener(this);
        view.findViewById(R.id.lk_lockscreen_forgetpwd).setOnClickListener(clickListener);
        view.findViewById(R.id.lk_lockscreen_cancel).setOnClickListener(clickListener);
        view.findViewById(R.id.lk_lockscreen_modify).setOnClickListener(clickListener);

        popupWindow = new PopupWindow(
                view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a background set and focus enabled, the popup can be closed by touching outside it
        // or pressing back.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        // The negative y offset lifts the popup by the margin dimension, so it starts above the
        // bottom edge of the password row.
        popupWindow.showAsDropDown(passwordItem,
                width,
                -getResources().getDimensionPixelSize(R.dimen.lk_setting_pop_window_margin_top));

    }

    /**
     * Also called by PasswordMenuListener after each entry starts its activity.
     */
    final void dismissPopup() {
        // the popup only exists once the password menu has been shown
        if(popupWindow != null) {
            popupWindow.dismiss();
        }
    }

}
