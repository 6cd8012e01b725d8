/*
 * Base for input strategies that configure a lock view, check the input it submits and reset it.
 * Back presses go to an optional controller.
 */
package com.syvabex.lockscreen.security.keyguard;

import com.syvabex.lockscreen.LockerApp;

/**
 * 锁屏视图输入处理策略的基类
 */
public abstract class KeyguardModeBase {

    protected KeyguardController mCallback;

    public KeyguardModeBase(KeyguardController controller) {
        mCallback = controller;
    }

    abstract void setupView(ALockView view);

    abstract void verifyInput(ALockView view, String input);

    abstract void resetView(ALockView view);

    /**
     * A null controller makes back a no-op.
     */
    void onBackPressed() {
        if (mCallback != null) {
            mCallback.onBackPressed();
        }
    }

    protected String getString(int resId) {
        // Needs LockerApp.instance to be set before any strategy loads text.
        return LockerApp.instance.getString(resId);
    }
}
