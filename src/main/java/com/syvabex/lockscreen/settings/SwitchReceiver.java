/*
 * Calls its fragment's refreshAlpha on every broadcast it receives, ignoring the intent;
 * BaseSettingFragment registers it only for the locker switch action.
 */
package com.syvabex.lockscreen.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SwitchReceiver extends BroadcastReceiver {

    final BaseSettingFragment fragment;

    SwitchReceiver(BaseSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.refreshAlpha();
    }
}
