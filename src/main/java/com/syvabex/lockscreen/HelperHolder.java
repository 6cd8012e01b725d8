/*
 * Holds the HelperActivity passed at construction in a final, package-visible field.
 */
package com.syvabex.lockscreen;

public class HelperHolder {
    final HelperActivity activity;

    public HelperHolder(HelperActivity activity) {
        this.activity = activity;
    }
}
