/*
 * Password verify mode that, for pattern views, also listens to gestures and blocks lock-screen
 * scrolling while a gesture is being drawn.
 */
package com.syvabex.lockscreen.security.keyguard;

import com.syvabex.lockscreen.LockScreenManager;

import java.util.List;

public class LockStrategy extends PasswordVerifyMode implements PatternListener {

    public LockStrategy(KeyguardController controller) {
        super(controller);
    }

    @Override
    void setupView(ALockView view) {
        super.setupView(view);
        if (view instanceof PatternLockView) {
            ((PatternLockView) view).setPatternListener(this);
        }
    }

    @Override
    public void onPatternStart() {
        // Scrolling stays off from the first touched dot until a full gesture is reported.
        LockScreenManager.getInstance().setScrollable(false);
    }

    @Override
    public void onPatternDetected(List<PatternCell> pattern) {
        LockScreenManager.getInstance().setScrollable(true);
    }
}
