package com.syvabex.lockscreen.security.keyguard;

import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.security.LockPasswordUtils;

/**
 * Runs when we're trying to check PIN or Password
 */
public class PasswordVerifyMode extends KeyguardModeBase {

    public PasswordVerifyMode(KeyguardController controller) {
        super(controller);
    }

    @Override
    void setupView(ALockView view) {
        view.setTitle(getString(R.string.lk_security_veryfy_password));
        view.setTips(null);
        view.setShowReset(false);
    }

    @Override
    void resetView(ALockView view) {
    }

    @Override
    void verifyInput(ALockView view, String input) {
        // On success the error state and tips are cleared by re-running setupView, so the view
        // returns to its initial look before the callback hears the result.
        if(LockPasswordUtils.verifyPassword(input)) {
            view.setErrorState(false);
            setupView(view);
            if(mCallback != null) {
                mCallback.onLockResult(true);
            }
        } else {
            // A wrong input keeps the mode active and only shows the retry tip; the callback is
            // told false on every failure.
            view.setErrorState(true);
            view.setTips(getString(R.string.lk_security_password_error_input_again));
            if(mCallback != null) {
                mCallback.onLockResult(false);
            }
        }
    }
}
