package com.syvabex.lockscreen.notification.guide;

import android.view.KeyEvent;
import android.view.View;

/**
 * Key listener that removes the tips view on back key press.
 */
class BackKeyListener implements View.OnKeyListener {
    final NotificationGuide owner;

    BackKeyListener(NotificationGuide owner) {
	this.owner = owner;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

	// Only removes the view. The static instance stays set.
	if (keyCode == KeyEvent.KEYCODE_BACK) {
	    owner.removeTips();
	}
	// The key is not consumed. Both down and up events call removeTips(), and the hidden flag
	// makes the second call do nothing.
	return false;
    }
}
