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
    void onEnter(ALockView view) {
        view.setTitle(getString(R.string.lk_security_veryfy_password));
        view.setTips(null);
        view.setShowReset(false);
    }

    @Override
    void onExit(ALockView view) {
    }

    @Override
    void onPasswordInput(ALockView view, String input) {
        // On success the error state and tips are cleared by re-running onEnter, so the view
        // returns to its initial look before the listener hears the result.
        if(LockPasswordUtils.verifyPassword(input)) {
            view.setErrorState(false);
            onEnter(view);
            if(listener != null) {
                listener.onVerifyResult(true);
            }
        } else {
            // A wrong input keeps the mode active and only shows the retry tip; the listener is
            // told false on every failure.
            view.setErrorState(true);
            view.setTips(getString(R.string.lk_security_password_error_input_again));
            if(listener != null) {
                listener.onVerifyResult(false);
            }
        }
    }
}
