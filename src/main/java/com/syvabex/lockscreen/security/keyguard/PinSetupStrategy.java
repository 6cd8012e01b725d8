/*
 * Two-step password setup: the first input is stored, and the second must match it before the
 * password and the view's security type are saved and success is reported. A mismatch keeps the
 * first entry for another try, and the reset key discards it.
 */
package com.syvabex.lockscreen.security.keyguard;

import android.text.TextUtils;

import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.security.LockPasswordUtils;

public class PinSetupStrategy extends KeyguardModeBase {

    /**
     * The first entry; null or empty means the next input is the first step.
     */
    private String savedPassword;

    public PinSetupStrategy(KeyguardController controller) {
        super(controller);
    }

    @Override
    void setupView(ALockView view) {
        view.setTitle(getString(R.string.lk_security_set_password));
        int tipsResId = 0;
        // Type 1 gets the PIN tips and type 2 the pattern tips; any other type leaves the tips
        // unchanged.
        switch (view.getSecurityType()) {
            case 1:
                tipsResId = R.string.lk_security_set_password_tips;
                break;
            case 2:
                tipsResId = R.string.lk_security_pattern_at_leaset_4_dots;
                break;
        }
        if (tipsResId != 0) {
            view.setTips(getString(tipsResId));
        }
        view.setShowReset(false);
    }

    @Override
    void resetView(ALockView view) {
        savedPassword = null;
        view.setErrorState(false);
        setupView(view);
    }

    @Override
    void verifyInput(ALockView view, String input) {
        if (TextUtils.isEmpty(input)) {
            // Views must never submit empty input; it throws here instead.
            throw new RuntimeException("The key will not be null!");
        }
        if (TextUtils.isEmpty(savedPassword)) {
            savedPassword = input;
            view.setErrorState(false);
            view.setTips(getString(R.string.lk_security_set_password_tips2));
            // From now on the reset key lets the user start over through resetView.
            view.setShowReset(true);
        } else {
            if (savedPassword.equals(input)) {
                LockPasswordUtils.setSecurityType(view.getSecurityType());
                LockPasswordUtils.savePassword(savedPassword);
                if (mCallback != null) {
                    mCallback.onLockResult(true);
                }
            } else {
                view.setTips(getString(R.string.lk_security_password_not_equals));
                // savedPassword is kept, so the next input is checked against the same first
                // entry.
                view.setErrorState(true);
            }
        }
    }

    public boolean isPasswordNotSet() {
        return TextUtils.isEmpty(savedPassword);
    }
}
