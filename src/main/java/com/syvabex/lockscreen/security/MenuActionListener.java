/*
 * Callback from SecurityMenuActivity with the chosen item: 1 for forget, 2 for cancel.
 */
package com.syvabex.lockscreen.security;

public interface MenuActionListener {
    void onMenuItemSelected(int menuId);
}
