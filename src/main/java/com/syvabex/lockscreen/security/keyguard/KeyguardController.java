/*
 * Receives a lock attempt's outcome and back presses from keyguard modes.
 */
package com.syvabex.lockscreen.security.keyguard;

public interface KeyguardController {

    public void onLockResult(boolean success);

    public void onBackPressed();

}
