/*
 * Click handler for the tips overlay that closes it through the static NotificationGuide.hide,
 * which also clears the shared instance.
 */
package com.syvabex.lockscreen.notification.guide;

import android.view.View;

/**
 * Listener for dialog dismiss .
 */
class DismissTipsListener implements View.OnClickListener {
    final NotificationGuide owner;

    DismissTipsListener(NotificationGuide owner) {
	this.owner = owner;
    }

    @Override
    public void onClick(View v) {
	NotificationGuide.hide();
    }
}
