package com.syvabex.lockscreen.notification.guide;

/**
 * Task to show the tips view.
 */
final class ShowTipsTask implements Runnable {
    ShowTipsTask() {
    }

    /**
     * Reads instance at run time, 500 ms after show(). If hide() ran in between, nothing is shown.
     */
    public void run() {
	if (NotificationGuide.instance != null) {
	    NotificationGuide.instance.showTips();
	}
    }

}
