/*
 * Singleton that keeps lock-screen notifications from a fixed list of messaging apps, fed by
 * onNotificationPosted, onNotificationRemoved and PackageRemovedReceiver when an app is
 * uninstalled. The notifications list is the shared state: changes hold its monitor, and
 * ListenerNotifier reads it under the same lock. Each change calls scheduleListenerNotify, which
 * collapses bursts into one listener update a second after the last change. It also reports
 * whether the feature can run, from platform support, listener service availability and the user's
 * saved preference.
 */
package com.syvabex.lockscreen.notification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.LockerPrefs;
import com.syvabex.lockscreen.ad.AdMgr;
import com.syvabex.lockscreen.notification.guide.NotificationGuide;
import com.syvabex.lockscreen.sysutil.AdConfigManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NotificationCache {

    private static NotificationCache instance;

    /**
     * Sorted in the constructor because onNotificationPosted looks packages up with binary search.
     */
    private static final String[] watchedPackages = new String[] {
            "com.whatsapp",
            "com.facebook.katana", "com.facebook.orca", "com.tencent.mm",
            "jp.naver.line.android",
            "com.android.mms", //sms family
            "com.twitter.android", "com.skype.raider", "com.instagram.android",
            "com.kakao.talk", "com.tencent.mobileqqi", "com.tencent.mobileqq",
            "com.renren.xiaonei.android", //renren family
            "com.sonyericsson.androidapp.microblog", //sony micro blog
    };

    final List<CachedNotification> notifications = new ArrayList<CachedNotification>();
    final List<NotificationCacheListener> listeners = new ArrayList<NotificationCacheListener>();

    private final Context mAppContext;
    private Handler mHandler;
    private boolean hasSettingsActivity = false;

    private Runnable notifyRunnable = new ListenerNotifier(this);

    private NotificationCache(Context context) {
        this.mAppContext = context.getApplicationContext();
        // Listener updates run on the looper of the thread that first called getInstance.
        mHandler = new Handler(Looper.myLooper());
        hasSettingsActivity = mAppContext.getPackageManager().resolveActivity(
                new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS),
                PackageManager.MATCH_DEFAULT_ONLY) != null;
        // The sort must happen before any binarySearch; it reorders the shared static array in
        // place.
        Arrays.sort(watchedPackages);

        IntentFilter filter = new IntentFilter();
        filter.addDataScheme("package");
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package broadcasts carry a package: data URI, so the filter must declare that scheme to
        // match them.
        context.registerReceiver(new PackageRemovedReceiver(this), filter);
    }

    public static NotificationCache getInstance(Context context) {
        if (instance == null) {
            synchronized (NotificationCache.class) {
                if (instance == null) {
                    instance = new NotificationCache(context);
                }
            }
        }
        return instance;
    }

    /** Returns true if this feature is usable and enabled. */
    public boolean isFeatureEnabled() {
        return isSdkSupported() && isListenerServiceAvailable() && isUserEnabled();
    }

    /** Returns true if this feature is supported by the current platform. */
    public boolean isSdkSupported() {
        // Strictly above JELLY_BEAN_MR2 means API 19 or later, the level from which
        // CachedNotification reads title and text; the listener settings screen must also exist.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 && hasSettingsActivity;
    }

    /** Returns true if the listener service is available. */
    public boolean isListenerServiceAvailable() {
        return LockScreenNotificationMonitorService.isServiceAvailable();
    }

    /** Returns true if the user enabled this feature or not. */
    public boolean isUserEnabled() {
        return LockerPrefs.isNotificationTakeOver();
    }

    /** Switches a value whether this feature is enabled or not. */
    public void setEnabled(boolean enabled) {
        setEnabledWithGuide(mAppContext, enabled,false);
    }

    public void setEnabledWithGuide(Context ctx,boolean enabled,boolean fromGuide) {
        LockerPrefs.setNotificationTakeOver(enabled);
        // The choice is saved first; turning it on while the service lacks access opens the system
        // settings and shows the guide.
        if (enabled && !LockScreenNotificationMonitorService.isServiceAvailable()){
            LockScreenNotificationMonitorService.startNotificationSettingActivity(ctx,fromGuide);
            NotificationGuide.show(mAppContext);
        }
    }

    @SuppressLint("NewApi")
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Only clearable posts from watched packages pass; binarySearch returns a negative index
        // when the package is absent.
        if (!sbn.isClearable() || Arrays.binarySearch(watchedPackages, sbn.getPackageName()) < 0) {
            return;
        }

        CachedNotification notification = new CachedNotification(mAppContext, sbn);
        // Entries missing a title or text are dropped, which includes every post on API 18 and
        // below.
        if (TextUtils.isEmpty(notification.title) || TextUtils.isEmpty(notification.text)) {
            return;
        }
        synchronized (notifications) {
            for (CachedNotification n: notifications) {
                if (TextUtils.equals(notification.packageName, n.packageName)) {
                    removeNotification(n);
                    break;
                }
            }
            // only the newest notification is kept
            while (notifications.size() >= 1) {
                removeNotification(notifications.get(0));
            }

            notifications.add(notification);
        }
        scheduleListenerNotify();
        // switch the ad mode when a notification is received
        AdMgr.setAdMode(AdConfigManager.getInstance(LockerApp.instance).getStatus().isCharging() ? 3 : 4);
    }

    @SuppressLint("NewApi")
    public void onNotificationRemoved(StatusBarNotification sbn) {
        if(!sbn.isClearable())
            return;
        synchronized (notifications) {
            for (CachedNotification cn: notifications) {
                // Matches on id and package, so the same id from another app leaves the cached
                // entry in place.
                if(cn != null && cn.id == sbn.getId()
                        && TextUtils.equals(cn.packageName, sbn.getPackageName())){
                    removeNotification(cn);
                    // Break right after removal so the for-each iterator is not advanced over a
                    // modified list.
                    break;
                }
            }
        }
        scheduleListenerNotify();
    }

    public void clearCache() {
        synchronized (notifications) {
            notifications.clear();
        }
    }

    public void removeNotification(CachedNotification cn) {
        synchronized (notifications) {
            notifications.remove(cn);
        }
    }

    public void addListener(NotificationCacheListener listener) {
        // Null and already registered listeners are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    final void scheduleListenerNotify() {
        // Removing the pending runnable first restarts the one-second delay, so several changes
        // within a second produce one callback.
        mHandler.removeCallbacks(notifyRunnable);
        final long delay = 1000L;
        mHandler.postDelayed(notifyRunnable, delay);
    }
}
