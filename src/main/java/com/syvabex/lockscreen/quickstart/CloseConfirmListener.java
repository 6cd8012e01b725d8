package com.syvabex.lockscreen.quickstart;

/**
 * Called when the user confirms turning quick start off.
 */
public interface CloseConfirmListener {
    /**
     * Called only after the user taps continue in the dialog.
     */
    public void onCloseConfirmed();
}
