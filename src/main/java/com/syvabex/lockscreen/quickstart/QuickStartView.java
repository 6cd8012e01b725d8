package com.syvabex.lockscreen.quickstart;

public interface QuickStartView {

    /**
     * Called when the action bar's left button is clicked.
     */
    void onBackRequested();

    /**
     * Show the dialog confirming that the quick start switch is turned off.
     */
    void showCloseDialog(CloseConfirmListener listener);
}
