package com.syvabex.lockscreen.ui.window;

/**
 * A window shown as a dialog over the lock screen; its content is set before start().
 */
public class DialogWindow extends Window {
}
