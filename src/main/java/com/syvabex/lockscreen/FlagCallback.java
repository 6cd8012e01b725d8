/*
 * Callback interface with one method taking a boolean, so a lambda can implement it.
 */
package com.syvabex.lockscreen;

public interface FlagCallback {
    void onChanged(boolean value);
}
