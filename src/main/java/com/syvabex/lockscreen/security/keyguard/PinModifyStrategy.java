/*
 * Password verify mode that, after the usual setup, only swaps the view title for the
 * modify-password title.
 */
package com.syvabex.lockscreen.security.keyguard;

import com.syvabex.lockscreen.R;

public class PinModifyStrategy extends PasswordVerifyMode {
    public PinModifyStrategy(KeyguardController controller) {
        super(controller);
    }

    @Override
    void setupView(ALockView view) {
        super.setupView(view);
        view.setTitle(getString(R.string.lk_security_modify_title));
    }
}
