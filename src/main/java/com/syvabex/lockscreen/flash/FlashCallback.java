/*
 * Result callback for FlashManager.turnOn; cancel stops delivery only if set before the result is
 * posted.
 */
package com.syvabex.lockscreen.flash;

public abstract class FlashCallback {

    boolean cancelled;

    public abstract void onResult(boolean result);

    public void cancel() {
        cancelled = true;
    }
}
