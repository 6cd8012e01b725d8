/*
 * Receives package broadcasts for NotificationCache, drops the cached entry of an uninstalled app
 * and then schedules a listener update.
 */
package com.syvabex.lockscreen.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.net.URI;

class PackageRemovedReceiver extends BroadcastReceiver {

    final NotificationCache owner;

    PackageRemovedReceiver(NotificationCache owner) {
        this.owner = owner;
    }

    public void onReceive(Context context, Intent intent) {
        // The data string has the form package:com.example.app, and its scheme-specific part is
        // the bare package name.
        String pkgName = URI.create(intent.getDataString()).getSchemeSpecificPart();
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false); //package is being replaced
        // PACKAGE_CHANGED, and removals that are part of an update (EXTRA_REPLACING true), leave
        // the cache untouched.
        if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction()) && !replacing) {
            removePackage(pkgName);
        }
    }


    private void removePackage(String pkgName) {
        if (!TextUtils.isEmpty(pkgName)) {
            synchronized (owner.notifications) {
                for (CachedNotification n: owner.notifications) {
                    if (TextUtils.equals(pkgName, n.packageName)) {
                        owner.removeNotification(n);
                        break;
                    }
                }
            }
            // Listeners are notified even when no entry matched.
            owner.scheduleListenerNotify();
        }
    }
}
