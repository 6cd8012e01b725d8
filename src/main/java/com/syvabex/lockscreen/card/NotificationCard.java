/*
 * Turns cached notifications into lock-screen cards, one card per notification object and keyed by
 * it. onAttach must run before any notification callback, because it creates the handler and the
 * timer map and subscribes to NotificationCache. onNotificationsChanged reconciles the tracked
 * list with the cache's latest list: matches update their existing card, unmatched old entries
 * lose their card, and leftover new entries get fresh cards. A shown card opens its notification
 * after unlock. An updated card gets a ten-minute timer that removes it and drops the
 * notification.
 */
package com.syvabex.lockscreen.card;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.syvabex.lockscreen.LockScreenManager;
import com.syvabex.lockscreen.UsageStats;
import com.syvabex.lockscreen.notification.CachedNotification;
import com.syvabex.lockscreen.notification.NotificationCache;
import com.syvabex.lockscreen.notification.NotificationCacheListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NotificationCard extends BaseCard implements
        NotificationCacheListener {
    private NotificationCache notificationStore;
    private List<CachedNotification> notifications;
    private PackageManager packageManager;
    private Handler mHandler;
    private Map<CachedNotification, Runnable> delayedTasks;

    public NotificationCard(Context context, CardCallback listener, int priority) {
        super(context, listener, priority);
        notifications = new LinkedList<CachedNotification>();
        notificationStore = NotificationCache.getInstance(mContext);
        packageManager = context.getPackageManager();
    }

    @Override
    public void onAttach() {
        super.onAttach();
        delayedTasks = new HashMap<CachedNotification, Runnable>();
        mHandler = new Handler(Looper.getMainLooper());
        notificationStore.addListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports once per pause, and only while any notification is tracked.
        if (notifications != null && notifications.size() > 0) {
            UsageStats.reportNumber("msgc", "mcs", 1);
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();
        notifications.clear();
        notificationStore.clearCache();
    }

    final void dismissNotification(final CachedNotification notification) {
        // Drops the entry from both the local list and the cache, but does not remove the card
        // itself.
        notifications.remove(notification);
        notificationStore.removeNotification(notification);
    }

    @Override
    void onCardShown(CardModel card) {
        UsageStats.reportNumber("msgc", "mcc", 1);
        final Object target = card.getData();

        // Opening waits until unlock. removeCard then notifies the CardCallback listener of the
        // removal.
        if (target != null && target instanceof CachedNotification) {
            final CachedNotification notification = (CachedNotification) target;
            LockScreenManager.getInstance().runAfterUnlock(new Runnable() {
                @Override
                public void run() {
                    notification.open(mContext);
                    removeCard(notification);
                }
            });
        }
    }

    @Override
    void onCardHidden(final CardModel card) {
        // The unchecked cast holds because every card this class attaches carries a
        // CachedNotification as its data.
        dismissNotification((CachedNotification) card.getData());
    }

    @Override
    void onCardChanged(CardModel card) {
        // Dismiss the card after ten minutes
        final Object target = card.getData();
        if (target != null && target instanceof CachedNotification) {
            final CachedNotification notification = (CachedNotification) target;
            Runnable runnable = new Runnable() {
                public void run() {
                    clearCardFor(notification);
                    dismissNotification(notification);
                }
            };
            // 600,000 ms is ten minutes. The runnable is stored so that clearCardFor and the
            // update path can cancel or repost it.
            delayedTasks.put(notification, runnable);
            mHandler.postDelayed(runnable, 600000L);
        }
    }

    private void addCardFor(CachedNotification notification) {
        CardModel card = new CardModel();
        // The card is marked as not dismissible. It leaves through the unlock-open path, the timer
        // or reconciliation.
        card.dismissible = false;
        try {
            card.icon = packageManager
                    .getApplicationIcon(notification.packageName);
        } catch (PackageManager.NameNotFoundException e) {
            card.iconRes = android.R.drawable.sym_def_app_icon;
        }
        card.priority = mPriority;
        // String.valueOf turns a null title or text into the text "null" instead of throwing.
        card.title = String.valueOf(notification.title);
        card.subtitle = String.valueOf(notification.text);
        card.timestamp = notification.postTime;
        card.type = 2;
        card.setObserver(this);
        // The card is keyed by the notification object, the same key that getCard and removeCard
        // use later.
        attachCard(card, notification);
    }

    private void clearCardFor(CachedNotification notification) {
        if (notification != null) {
            removeCard(notification);
            // Cancels and forgets the ten-minute timer only if one was scheduled.
            if (delayedTasks.containsKey(notification)) {
                Runnable runnable = delayedTasks.get(notification);
                mHandler.removeCallbacks(runnable);
                delayedTasks.remove(notification);
            }
        }
    }

    @Override
    public void onNotificationsChanged(List<CachedNotification> notifications) {
        // The outer loop walks the tracked notifications. The inner loop removes matched entries
        // from the incoming list in place, so only unmatched new ones remain for the final loop.
        for (Iterator<CachedNotification> iterator = this.notifications
                .iterator(); iterator.hasNext();) {
            CachedNotification notification = iterator.next();
            boolean kill = true;
            for (Iterator<CachedNotification> nextIterator = notifications
                    .iterator(); nextIterator.hasNext();) {
                CachedNotification newNotification = nextIterator.next();
                // The identical object is kept as is, with no fields copied.
                if (newNotification == notification) {
                    kill = false;
                    nextIterator.remove();
                    break;
                }
                // A different object from the same package counts as a replacement, and the
                // tracked object keeps its card. Example: an older message and a newer one from
                // the same app end up as one card showing the newer text and time.
                if (!newNotification.packageName
                        .equals(notification.packageName)) {
                    continue;
                }
                kill = false;

                nextIterator.remove();
                notification.title = newNotification.title;
                notification.text = newNotification.text;
                notification.postTime = newNotification.postTime;
                final CardModel model = getCard(notification);
                if (model != null) {
                    final CachedNotification finalNotification = notification;
                    // Card fields are changed on the main thread. notifyClick then tells the
                    // card's click listener about the refresh.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            model.title = String
                                    .valueOf(finalNotification.title);
                            model.subtitle = String
                                    .valueOf(finalNotification.text);
                            model.timestamp = finalNotification.postTime;
                            model.notifyClick();
                        }
                    });
                }
                // Extend lifetime
                final CachedNotification finalNotification = notification;
                // Moves the ten-minute removal back to a full ten minutes from now.
                Runnable runnable = delayedTasks.get(finalNotification);
                mHandler.removeCallbacks(runnable);
                mHandler.postDelayed(runnable, 600000L);
                // Each tracked notification matches at most one incoming entry.
                break;
            }
            // With no match, the card, its timer and the tracked entry all go. iterator.remove
            // keeps the walk valid.
            if (kill) {
                clearCardFor(notification);
                iterator.remove();
            }
        }
        // Entries the inner loops did not consume are new, so each is tracked and gets its own
        // card.
        for (CachedNotification notification : notifications) {
            this.notifications.add(notification);
            addCardFor(notification);
        }
    }
}
