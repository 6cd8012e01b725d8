/*
 * Callback told whether the drawer was opened or closed.
 */
package com.syvabex.lockscreen.ui;

public interface DrawerToggleListener {
    void onDrawerToggled(boolean opened);
}
