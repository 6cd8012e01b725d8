/*
 * Base for settings pages that dim their root view to 20% opacity while the locker switch is off
 * and show it fully while it is on. Every click or check handled here turns the switch on, and
 * subclasses call these through super first. While resumed, SwitchReceiver listens for the local
 * switch-changed broadcast and calls refreshAlpha. onResume also refreshes once, so a change made
 * while paused still shows.
 */
package com.syvabex.lockscreen.settings;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CompoundButton;

import com.nineoldandroids.view.ViewHelper;
import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.LockerPrefs;
import com.syvabex.lockscreen.base.BaseFragment;

public abstract class BaseSettingFragment extends BaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * The same instance is registered in onResume and removed in onPause.
     */
    private BroadcastReceiver switchReceiver = new SwitchReceiver(this);

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        LockerPrefs.setLockerSwitchOn(true);
    }

    @Override
    public void onClick(View v) {
        LockerPrefs.setLockerSwitchOn(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAlpha();
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(LockerApp.instance);
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_LOCKER_SWITCH_CHANGED");
        bm.registerReceiver(switchReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(LockerApp.instance).unregisterReceiver(switchReceiver);
    }

    /**
     * Package-visible so SwitchReceiver can call it on each broadcast.
     */
    final void refreshAlpha() {
        boolean on = LockerPrefs.isLockerSwitchOn();
        ViewHelper.setAlpha(rootView, on? 1 : 0.2f);
    }
}
