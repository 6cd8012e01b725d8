/*
 * Windows enter through Window.start and leave through Window.finish. push and remove pass the
 * resumed state to the new top, and setActive pauses or resumes the top as the stack turns off or
 * on.
 */
package com.syvabex.lockscreen.ui.window;

import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The lock screen's open windows, newest last. Only the top one is resumed, and only while the
 * stack is active (the screen is on).
 */
public class WindowStack {

    private static final WindowStack instance = new WindowStack();

    private final List<Window> windows = new ArrayList<Window>();
    private boolean active = true;

    public static WindowStack getInstance() {
        return instance;
    }

    void push(Window window) {
        Window top = getTop();
        if (top != null) {
            top.setResumed(false);
        }
        windows.add(window);
        // While the stack is inactive, the new window is added but stays paused until
        // setActive(true).
        window.setResumed(active);
    }

    void remove(Window window) {
        // Removing a window below the top leaves all resumed states as they were.
        boolean wasTop = window == getTop();
        windows.remove(window);
        Window top = getTop();
        if (wasTop && top != null) {
            top.setResumed(active);
        }
    }

    public Window getTop() {
        return windows.isEmpty() ? null : windows.get(windows.size() - 1);
    }

    /**
     * The back key goes to the top window; with no window open it is not handled.
     */
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        Window top = getTop();
        if (keyCode != KeyEvent.KEYCODE_BACK || top == null) {
            return false;
        }
        // A back key's down event is consumed without acting; the window handles back on
        // ACTION_UP.
        return event.getAction() != KeyEvent.ACTION_UP || top.handleBack();
    }

    public void setActive(boolean active) {
        this.active = active;
        Window top = getTop();
        if (top != null) {
            top.setResumed(active);
        }
    }
}
