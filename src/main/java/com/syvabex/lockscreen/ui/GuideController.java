/*
 * Chooses and shows one guide card above the lock-screen cards: a notification-access guide comes
 * first, otherwise a quick-start card, otherwise any current guide is hidden. guideState says what
 * guideView holds (0 none, 1 notification guide, 2 quick-start card) and must agree with it, or
 * IllegalStateException is thrown. Each show stores its time and bumps a show counter in
 * LockerPrefs. dismissGuide(true) reverses that bump when the charging clean animation takes over,
 * and every dismissal makes the charging observer recheck its visibility.
 */
package com.syvabex.lockscreen.ui;

import android.view.View;

import com.syvabex.lockscreen.LockScreenManager;
import com.syvabex.lockscreen.LockerPrefs;
import com.syvabex.lockscreen.UsageStats;
import com.syvabex.lockscreen.notification.NotificationCache;
import com.syvabex.lockscreen.notification.guide.NotifGuideView;
import com.syvabex.lockscreen.quickstart.CardClickListener;
import com.syvabex.lockscreen.quickstart.QuickStartCardFactory;
import com.syvabex.lockscreen.quickstart.QuickStartHelper;
import com.syvabex.lockscreen.quickstart.QuickStartActivity2;

class GuideController {
    final HealthChargeSlideView slideView;
    View guideView;
    private int guideState;

    GuideController(HealthChargeSlideView slideView) {
        this.slideView = slideView;
        this.guideState = 0;
    }

    /**
     * Returns true when a guide is on screen after the call, and false when neither kind
     * qualifies.
     */
    boolean showGuideOrQuickStart() {
        if (NotifGuideView.shouldShowGuide(slideView.mContext)) {
            LockerPrefs.setNotifGuideCardShowTime(System.currentTimeMillis());
            LockerPrefs.setNotificationGuideViewShowCount(
                LockerPrefs.getNotificationGuideViewShowCount() + 1);
            if (guideView != null) {
                // The same kind is already shown, so it is kept as is, though the counters above
                // were still incremented.
                if (guideState == 1) {
                    return true;
                } else if (guideState == 2) {
                    // A quick-start card is swapped out for the notification guide.
                    slideView.container.removeView(guideView);
                    guideState = 0;
                } else {
                    throw new IllegalStateException();
                }
            }
            final NotifGuideView view = new NotifGuideView(slideView.mContext);
            view.setOnCloseBtClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    slideView.guideController.hideGuide();
                    UsageStats.reportNumber("msgc", "mgcc", 1);
                }
            });
            view.setOnOpenBtClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UsageStats.reportNumber("msgc", "mgoc", 1);
                    if (NotificationCache.getInstance(slideView.mContext).isListenerServiceAvailable()) {
                        NotificationCache.getInstance(slideView.mContext).setEnabled(true);
                        // With the listener service available, access is enabled at once and the
                        // card closes 2000 ms after showing success; otherwise enabling waits
                        // until unlock and the card stays.
                        view.showSuccess();
                        slideView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                slideView.guideController.hideGuide();
                            }
                        }, 2000);
                    } else {
                        LockScreenManager.getInstance().runAfterUnlock(new Runnable() {
                            @Override
                            public void run() {
                                NotificationCache.getInstance(slideView.mContext).setEnabled(true);
                            }
                        });
                    }
                }
            });
            guideView = view;
            guideState = 1;
            UsageStats.reportNumber("msgc", "mgs", 1);
        } else if (QuickStartHelper.shouldShowGuide()) {
            LockerPrefs.setQsGuideLastShownTime(System.currentTimeMillis());
            LockerPrefs.setQsGuideShownCount(LockerPrefs.getQsGuideShownCount() + 1);
            if (guideView != null) {
                // Mirrors the notification branch: a notification guide is swapped out and an
                // existing quick-start card is kept.
                if (guideState == 1) {
                    slideView.container.removeView(guideView);
                    guideState = 0;
                } else if (guideState != 2) {
                    throw new IllegalStateException();
                } else {
                    return true;
                }
            }
            guideView = QuickStartCardFactory.createCard(new CardClickListener() {
                @Override
                public void onCardClicked() {
                    UsageStats.reportNumber("qsak", "qsagc", 1);
                    new QuickStartActivity2().start();
                    hideGuide();
                }
            }, slideView.container);
            guideState = 2;
            UsageStats.reportNumber("qsak", "qsags", 1);
        } else {
            hideGuide();
            return false;
        }
        // Both new-card paths reach this point to attach the view and unhide the guide area.
        slideView.container.addView(guideView);
        slideView.setGuideHidden(false);
        return true;
    }

    void hideGuide() {
        dismissGuide(false);
    }

    void dismissGuide(boolean cancelLastShow) {
        if (guideView != null) {
            if (cancelLastShow) {
                if (guideState == 1) {
                    // Rolls back the show counted in showGuideOrQuickStart and resets its
                    // timestamp to 0.
                    LockerPrefs.setNotificationGuideViewShowCount(
                        LockerPrefs.getNotificationGuideViewShowCount() - 1);
                    LockerPrefs.setNotifGuideCardShowTime(0L);
                } else if (guideState == 2) {
                    LockerPrefs.setQsGuideShownCount(
                        LockerPrefs.getQsGuideShownCount() - 1);
                    LockerPrefs.setQsGuideLastShownTime(0L);
                } else {
                    throw new IllegalStateException();
                }
            }
            slideView.container.removeView(guideView);
            slideView.setGuideHidden(true);
            guideView = null;
            guideState = 0;
            // Removing a guide can change whether the charging view should show, so it is
            // rechecked from the card count.
            slideView.chargingObserver.updateChargingView();
        }
    }
}
