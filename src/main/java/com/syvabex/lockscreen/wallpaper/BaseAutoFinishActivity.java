/*
 * Finishes any activity built on it when a local broadcast with action "MAIN_SHOW_ACTION" arrives.
 * The receiver is registered with the app-wide LocalBroadcastManager in onCreate and unregistered
 * in onDestroy, so it is active exactly as long as the activity.
 */
package com.syvabex.lockscreen.wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.base.BaseActivity;

public abstract class BaseAutoFinishActivity extends BaseActivity {
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BaseAutoFinishActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must stay paired with the unregister in onDestroy, and both calls use the same
        // receiver instance.
        LocalBroadcastManager.getInstance(LockerApp.instance).registerReceiver(finishReceiver, new IntentFilter("MAIN_SHOW_ACTION"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(LockerApp.instance).unregisterReceiver(finishReceiver);
    }

}
