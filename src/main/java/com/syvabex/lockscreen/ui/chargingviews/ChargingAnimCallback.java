/*
 * After a clean, onHideFinished is always called just before onShowFinished.
 */
package com.syvabex.lockscreen.ui.chargingviews;

/**
 * Told when the charging view has finished showing, and when the clean it ran has finished.
 */
public interface ChargingAnimCallback {
    void onShowFinished();

    void onHideFinished();
}
