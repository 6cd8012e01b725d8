/*
 * Callback receiving a fresh copy of the cached notifications after each change.
 */
package com.syvabex.lockscreen.notification;

import java.util.List;

public interface NotificationCacheListener {
    void onNotificationsChanged(List<CachedNotification> notifications);
}
