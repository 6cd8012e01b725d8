/*
 * Called from RippleEffect's end runnable, before any requested click.
 */
package com.syvabex.lockscreen.ui;

/**
 * Told when a ripple has spread over its whole view.
 */
public interface RippleListener {
    void onRippleFinished();
}
