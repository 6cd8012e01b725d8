/*
 * Runnable that NotificationCache posts to its handler; it delivers the current notification list
 * to every registered listener.
 */
package com.syvabex.lockscreen.notification;

import java.util.ArrayList;
import java.util.Iterator;

class ListenerNotifier implements Runnable {

    final NotificationCache owner;

    ListenerNotifier(NotificationCache owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        synchronized (owner.notifications) {
            for (NotificationCacheListener listener: owner.listeners) {
                // Each listener gets its own copy, made while holding the list lock.
                listener.onNotificationsChanged(
                        new ArrayList<>(owner.notifications));
            }
        }
    }
}
