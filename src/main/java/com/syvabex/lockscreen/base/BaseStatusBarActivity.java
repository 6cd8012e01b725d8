/*
 * BaseActivity variant that also sets up the status bar after the base onCreate has read the
 * caller extra.
 */
package com.syvabex.lockscreen.base;

import android.os.Bundle;

import com.syvabex.lockscreen.sysutil.DeviceUtil;

public class BaseStatusBarActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtil.setupStatusBar(this);
    }
}
