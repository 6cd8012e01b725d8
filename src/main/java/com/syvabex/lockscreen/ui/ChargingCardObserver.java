/*
 * Keeps a lock-screen charging animation in step with the card list: as a DataSetObserver it shows
 * the charging view when the last card goes and hides it when cards return, but only while the
 * keyguard shows and no animation runs. setChargingActive builds or tears down the view.
 * showChargingView creates it and then either skips or loads app icons. onCardsReady waits for the
 * cards view to collect its cards, and startCleanAnimation then runs either plain charging or a
 * boost-and-clean run. finishCharging and fadeOutCharging end a run and restore the cards view,
 * while creation, removal and the clean start are synchronized on slideView.chargingLock.
 */
package com.syvabex.lockscreen.ui;

import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.nineoldandroids.view.ViewHelper;
import com.syvabex.lockscreen.AppCleaner;
import com.syvabex.lockscreen.BoostUtils;
import com.syvabex.lockscreen.CardsLoadListener;
import com.syvabex.lockscreen.LockScreenManager;
import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.LockerPrefs;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.card.LockscreenCardView;
import com.syvabex.lockscreen.ui.chargingviews.AnimationEndAdapter;
import com.syvabex.lockscreen.ui.chargingviews.ChargingAnimCallback;
import com.syvabex.lockscreen.ui.chargingviews.ChargingAnimView;

import java.util.List;

class ChargingCardObserver extends DataSetObserver {
    /**
     * Null whenever no charging animation is attached; fadeOutCharging compares against it to tell
     * whether a finished fade still belongs to the current view.
     */
    ChargingAnimView chargingView;

    final HealthChargeSlideView slideView;

    private final ViewGroup cleanViewContainer;

    private final ViewGroup chargingContainer;

    private final View batteryContainer;

    /**
     * Card count seen at the previous onChanged, used to detect crossings of zero.
     */
    private int lastCardCount;

    /**
     * Wall-clock millis of the last started boost, 0 until the first one; showChargingView skips a
     * new boost within five minutes of it.
     */
    private long lastBoostTime;

    ChargingCardObserver(HealthChargeSlideView slideView) {
        this.slideView = slideView;
        lastCardCount = this.slideView.cardsView.getCardCount();
        this.cleanViewContainer = (ViewGroup) slideView.findViewById(R.id.view_clean_view_container);
        this.chargingContainer = (ViewGroup) slideView.findViewById(R.id.view_charging_container);
        this.batteryContainer = slideView.findViewById(R.id.view_status_battery_container);
    }

    void updateChargingView() {
        if (chargingView != null) {
            // Shows the animation only when no cards are left, e.g. 0 cards gives true and 3 cards
            // gives false.
            chargingView.animateVisibility(
                slideView.cardsView.getCardCount() <= 0, true);
        }
    }

    boolean isAnimating() {
        return chargingView != null && chargingView.isActive();
    }

    /*
     * 当数据集发生变化时，
     * 根据余下卡片的数量来控制充电界面的显示或隐藏
     */
    @Override
    public void onChanged() {
        int newCount = slideView.cardsView.getCardCount();
        int oldCount = this.lastCardCount;
        this.lastCardCount = newCount;
        // The count is stored before this early return, so a change made while unlocked does not
        // later look like a transition.
        if (!LockScreenManager.getInstance().isKeyguardShowing()) {
            return;
        }
        // A running animation controls its own visibility, so count changes are ignored then.
        if (chargingView == null || isAnimating()) {
            return;
        }
        // Only crossings of zero matter: 0 to 2 hides the charging view, 3 to 0 shows it, and 2 to
        // 5 does nothing.
        if (oldCount == 0 && newCount > 0) {
            chargingView.animateVisibility(false, true);
        } else if (oldCount > 0 && newCount == 0) {
            chargingView.animateVisibility(true, true);
        }
    }

    final void finishCharging(boolean setupGuide) {
        if (chargingView != null) {
            // While still charging the view stays and only tracks the card count; once power is
            // gone it is removed entirely.
            if (slideView.isCharging) {
                chargingView.animateVisibility(
                        slideView.cardsView.getCardCount() <= 0, setupGuide);
            } else {
                removeChargingView();
            }
        }
        if (slideView.cleanAnimating) {
            slideView.cleanAnimating = false;
        }
        if (slideView.cardsShifted) {
            slideView.setCardsShifted(false);
        }
        // Undoes the pause set in startCleanAnimation.
        slideView.cardsView.setPaused(false);
    }

    void fadeOutCharging() {
        if (chargingView != null) {
            Animation alphaOut = AnimationUtils.loadAnimation(slideView.getContext(),
                    R.anim.charging_views_fade_out);
            final ChargingAnimView fadingView = chargingView;
            alphaOut.setAnimationListener(new AnimationEndAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Another showChargingView may have replaced the view during the fade; the old
                    // fade's end must then leave the new view alone.
                    boolean shouldRemoveView = fadingView == chargingView;
                    if (shouldRemoveView) {
                        removeChargingView();
                        finishCharging(false);
                    }
                }
            });
            chargingView.startAnimation(alphaOut);
            if (slideView.chargeCleanView != null) {
                slideView.chargeCleanView.startAnimation(alphaOut);
            }
        }
    }

    final void removeChargingView() {
        synchronized (slideView.chargingLock) {
            chargingContainer.removeAllViews();
            chargingView = null;
            // Battery status comes back because no charging view covers it any more.
            batteryContainer.setVisibility(View.VISIBLE);
            if (slideView.chargeCleanView != null) {
                slideView.chargeCleanView.setStatus(ChargeCleanView.Status.DONE);
                slideView.chargeCleanView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /*
     * 开启时生成充电界面，关闭时销毁充电界面
     */
    void setChargingActive(boolean active) {
        if (active) {
            // Clears leftover clean or shift state before a new charging view may be built.
            finishCharging(false);
            if (slideView.isCharging && chargingView == null) {
                // 制造充电状态
                showChargingView();
            } else if (slideView.guideController.showGuideOrQuickStart() && chargingView != null) {
                chargingView.animateVisibility(false, false);
            }
            // Battery status and charging view are shown one at a time, never both.
            batteryContainer.setVisibility(chargingView != null ? View.INVISIBLE : View.VISIBLE);
        } else {
            slideView.chargingObserver.clearCleanViews();
            if (chargingView != null) {
                chargingView.destroy();
                removeChargingView();
            }
        }
    }

    void showChargingView() {
        synchronized (slideView.chargingLock) {
            if (chargingView != null) {
                chargingView.destroy();
                removeChargingView();
            }
            chargingView = new ChargingAnimView(slideView.getContext());
            ViewHelper.setAlpha(chargingView, 0.0f);
            chargingContainer.addView(chargingView);
            clearCleanViews();
            long now = System.currentTimeMillis();
            // Within 300000 ms (5*60*1000) of the last boost, icon loading is skipped and
            // onCardsReady gets nulls, which makes startCleanAnimation fall back to plain
            // charging. E.g. a boost at t and now t+120000 skips, while t+400000 loads. The now >
            // lastBoostTime test also fails if the clock went backwards, and with lastBoostTime 0
            // the gap is huge, so the first time always loads.
            if (now > lastBoostTime && 5 * 60 * 1000 > now - lastBoostTime) {
                LockerApp.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onCardsReady(null, null);
                    }
                });
                // Returning here releases the lock; the posted task runs later on the main thread.
                return;
            }
            AppCleaner.getInstance(LockerApp.instance).loadAppIcons(new CardsLoadListener() {
                @Override
                public void onIconsLoaded(final List<String> list, final List<Drawable> drawables) {
                    // Posting makes onCardsReady run on the main thread whatever thread delivered
                    // the icons.
                    LockerApp.postOnMainThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                onCardsReady(list, drawables);
                            }
                        }
                    );
                }
            });
        }
    }

    void onCardsReady(final List<String> list, final List<Drawable> drawables) {
        // Nothing starts yet: the clean animation waits until the cards view reports its collected
        // cards, and those card views are not used.
        slideView.cardsView.setCardShowListener(
            new CardListCallback() {
                @Override
                public void onCardsCollected(List<LockscreenCardView> cardViews) {
                    startCleanAnimation(list, drawables);
                }
            }
        );
    }

    void startCleanAnimation(final List<String> list, List<Drawable> drawables) {
        synchronized (slideView.chargingLock) {
            // The view may have been removed between the post and this call.
            if (chargingView == null) {
                return;
            }
            batteryContainer.setVisibility(View.GONE);
            // Card updates stay paused until finishCharging resumes them.
            slideView.cardsView.setPaused(true);
            final ChargingAnimCallback chargingCallback = new ChargingAnimCallback() {
                @Override
                public void onShowFinished() {
                    finishCharging(true);
                }

                @Override
                public void onHideFinished() {
                    clearCleanViews();
                }
            };
            // Passing true rolls back the guide's show counters, since the guide is pushed aside
            // by the animation.
            slideView.guideController.dismissGuide(true);
            slideView.cleanAnimating = true;
            boolean hasDrawables = drawables != null && drawables.size() > 0;
            // Boost interval comes from the icon count; with no icons, an interval under 5, or
            // clean charging off in prefs, plain charging runs instead.
            int boost = hasDrawables ? BoostUtils.calcRecommendedInterval(drawables.size()) : 0;
            if (!hasDrawables || boost < 5 || !LockerPrefs.isCleanCharging()) {
                chargingView.startCharging(chargingCallback);
            } else {
                // Background apps are killed on a separate thread so the animation on the UI
                // thread is not held up.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        AppCleaner.getInstance(LockerApp.instance).killBackgroundApps(list);
                    }
                }.start();
                // Set when the kill thread starts, not when it ends, so the five-minute window
                // counts from here.
                lastBoostTime = System.currentTimeMillis();
                slideView.chargeCleanView = new ChargeCleanView(slideView.getContext());
                slideView.chargeCleanView.setVisibility(View.INVISIBLE);
                cleanViewContainer.addView(slideView.chargeCleanView);
                slideView.chargeCleanView.setDrawables(drawables);
                chargingView.setBoostTime(boost);
                chargingView.setVisibility(View.VISIBLE);
                chargingView.startCleaning(slideView.chargeCleanView, chargingCallback);
            }
            // Cards are shifted aside only if any exist; finishCharging shifts them back.
            if (slideView.cardsView.getCardCount() > 0) {
                slideView.setCardsShifted(true);
            }
        }
    }

    /**
     * Also used as the hide-finished callback; it resets the clean view before emptying its
     * container but leaves slideView.chargeCleanView set.
     */
    void clearCleanViews() {
        if (slideView.chargeCleanView != null) {
            slideView.chargeCleanView.setStatus(ChargeCleanView.Status.DONE);
            slideView.chargeCleanView.setVisibility(View.INVISIBLE);
        }
        cleanViewContainer.removeAllViews();
    }
}
