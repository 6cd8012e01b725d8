package com.syvabex.lockscreen.notification.guide;

/**
 * Task to hide notification access tips view.
 */
class HideTipsTask implements Runnable {
    final NotificationGuide owner;

    HideTipsTask(NotificationGuide owner) {
	this.owner = owner;
    }

    @Override
    public void run() {

	// Acts on the static instance, not owner, and clears it, so the next show() builds a new
	// guide.
	NotificationGuide.hide();
    }

}
