/*
 * Callback handed a LockScreenView once that view is ready.
 */
package com.syvabex.lockscreen.ui;

import com.syvabex.lockscreen.ad.toolbox.LockScreenView;

public interface LockScreenViewListener {
    void onViewReady(LockScreenView view);
}
