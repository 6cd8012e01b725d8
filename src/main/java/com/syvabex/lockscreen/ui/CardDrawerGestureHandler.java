/*
 * Turns touch events on the card drawer into either a horizontal swipe of the touched card or a
 * vertical drag of the card sheet, moving views by rewriting their layout margins. init must
 * succeed before any touch method, because it captures the sheet's layout params and derives
 * thresholds from measured sizes. A gesture runs handleDown, then handleSlopMove until it returns
 * true, then handleDrag for each move and handleUp to finish. The axis fixed in handleSlopMove
 * decides which path runs for the rest of the gesture. Results go to the CardSwipeListener, and
 * reset clears the per-gesture state at the end of handleUp.
 */
package com.syvabex.lockscreen.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;
import com.syvabex.lockscreen.card.LockscreenCardView;

public class CardDrawerGestureHandler {

    final CardListDrawerView drawerView;
    CardListDrawerView sheetView;
    /**
     * Raw screen coordinates of the down event. Every later delta is down minus current, so moving
     * the finger left or up gives a positive delta.
     */
    private int downRawX;
    private int downRawY;
    /**
     * Latest delta along the locked axis, read by handleUp to pick the swipe outcome or the settle
     * direction.
     */
    private int lastDelta;
    private boolean horizontalSwipe;
    private boolean verticalDrag;
    private boolean gestureActive;
    private boolean canDrag;
    private boolean atEdge;

    /**
     * Sheet top margin when the gesture began, the base that vertical drags are measured from.
     */
    private int startTopMargin;
    int minTopMargin;
    private int maxMarginHeight;
    /**
     * Largest top margin a vertical drag may reach; init sets it to the parent height and
     * handleDown recomputes it for each gesture.
     */
    private int dragLimit;
    /**
     * Fixed in init as the parent height minus minTopMargin, and used as the divisor for sheet
     * progress.
     */
    int dragRange;
    private int snapDistance;

    /**
     * Card margins captured when a horizontal swipe starts; the snap-back animation returns the
     * card to these.
     */
    int cardLeftStart;
    int cardRightStart;
    private int baseLeftMargin;
    private int baseRightMargin;

    private int drawerWidth;
    private int defaultThreshold;
    /**
     * Swipe distances past which a released card leaves instead of snapping back, each 20% of the
     * drawer width.
     */
    private int leftSwipeThreshold;
    private int rightSwipeThreshold;

    private int mTouchSlop;
    CardSwipeListener listener;
    private boolean settling;
    private boolean initialized;
    ViewGroup.MarginLayoutParams sheetParams;

    public CardDrawerGestureHandler(CardListDrawerView drawer, CardListDrawerView cardList) {
        this.drawerView = drawer;
        this.sheetView = cardList;
    }

    public void init() {
        if (!this.initialized) {
            if (this.sheetView != null) {
                this.sheetParams = (ViewGroup.MarginLayoutParams) this.sheetView.getLayoutParams();
                this.drawerWidth = this.sheetView.getWidth();
                // A zero width means the sheet is not laid out yet; returning without setting
                // initialized lets a later call try again.
                if (this.drawerWidth != 0) {
                    // Example: a 1080 px wide drawer gives 216 px for all three thresholds.
                    this.leftSwipeThreshold = this.rightSwipeThreshold = this.defaultThreshold = (int) (((float) this.drawerWidth) * 0.2f);
                    this.baseLeftMargin = this.sheetParams.leftMargin;
                    this.baseRightMargin = this.sheetParams.rightMargin;
                    // The sheet starts pushed down by the full parent height, which places it at
                    // the bottom edge of its parent.
                    this.maxMarginHeight = ((View) this.sheetView.getParent()).getHeight();
                    this.dragLimit = this.maxMarginHeight;
                    ViewGroup.MarginLayoutParams marginLayoutParams = this.sheetParams;
                    this.maxMarginHeight = this.dragLimit;
                    marginLayoutParams.topMargin = this.maxMarginHeight;
                    this.sheetView.setLayoutParams(this.sheetParams);
                    this.minTopMargin = 0;
                    this.dragRange = this.dragLimit - this.minTopMargin;
                    this.snapDistance = (int) (((float) this.dragRange) * 0.05f);
                    this.mTouchSlop = ViewConfiguration.get(this.drawerView.getContext()).getScaledTouchSlop();
                    this.initialized = true;
                    return;
                }
                return;
            }
            // With no sheet, the handler is marked initialized without measuring anything.
            this.initialized = true;
        }
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    public void setListener(CardSwipeListener listener) {
        this.listener = listener;
    }

    public int getMaxMarginHeight() {
        return this.maxMarginHeight;
    }

    /**
     * Moves the sheet up by delta pixels (down for a negative delta), clamped between 0 and
     * maxMarginHeight; a sheet already at top margin 0 ignores the call. Example: top 500 with
     * delta 200 gives 300, and delta 600 clamps to 0.
     */
    public void scrollSheetBy(int delta) {
        if (this.sheetParams.topMargin != 0) {
            int newTop = this.sheetParams.topMargin - delta;
            if (newTop < 0)
                newTop = 0;
            else if (newTop > this.maxMarginHeight)
                newTop = this.maxMarginHeight;
            if (newTop != this.sheetParams.topMargin) {
                this.sheetParams.topMargin = newTop;
                this.sheetView.setLayoutParams(this.sheetParams);
            }
        }
    }

    /**
     * Records the touch origin and the drag bounds for the new gesture; it always returns false,
     * so the down event is not consumed here.
     */
    public boolean handleDown(MotionEvent event) {
        this.downRawX = (int) event.getRawX();
        this.downRawY = (int) event.getRawY();
        // Example: a 1920 px parent and a 1200 px card list give a limit of 720.
        this.dragLimit = this.maxMarginHeight - this.drawerView.cardListView.getHeight();
        if (this.dragLimit != 0) {
            // Include the part of the ad card that is not shown
            LockscreenCardView adCard = this.drawerView.cardListView.getAdCard();
            // Example: an ad card 300 px tall showing 100 px adds 200, raising the limit from 720
            // to 920.
            if (adCard != null)
                this.dragLimit += adCard.getCardHeight() - adCard.getAdShowHeight();
        }
        this.startTopMargin = this.sheetParams.topMargin;
        // A limit of zero or less means vertical drags are refused for this gesture.
        this.canDrag = this.dragLimit > 0;
        return false;
    }

    /**
     * Locks the gesture to one axis once movement leaves the touch slop on either axis. Returns
     * true only on the call that makes that decision; later calls return false because
     * gestureActive is set.
     */
    public boolean handleSlopMove(MotionEvent event) {
        boolean active = false;
        int deltaX = (int) ((float) this.downRawX - event.getRawX());
        int deltaY = (int) ((float) this.downRawY - event.getRawY());
        if (!this.gestureActive && (!this.isWithinSlop(deltaX) || !this.isWithinSlop(deltaY))) {
            // A mostly horizontal move becomes a card swipe only if a touched card exists and can
            // show. Otherwise the gesture is still marked active with no axis, so handleDrag
            // ignores it.
            if (Math.abs(deltaX) > Math.abs(deltaY)) {
                if (this.drawerView.touchedCard != null && this.drawerView.touchedCard.canShowCard()) {
                    this.horizontalSwipe = true;
                    if (this.drawerView.touchedCard != null) {
                        this.cardLeftStart = this.drawerView.touchedCardParams.leftMargin + this.drawerView.cardHMargin;
                        this.cardRightStart = this.drawerView.touchedCardParams.rightMargin + this.drawerView.cardHMargin;
                        if (this.listener != null)
                            if (deltaX > 0)
                                this.listener.onCardSwipedRight(this.drawerView.touchedCard);
                            else
                                this.listener.onCardSwipedLeft(this.drawerView.touchedCard);
                    }
                }
            } else if (this.canDrag) {
                this.verticalDrag = true;
                if (this.listener != null)
                    this.listener.onVerticalDragStarted();
            } else {
                this.listener.onDragRejected();
                return active;
            }
            this.gestureActive = true;
            active = true;
        }
        return active;
    }

    /**
     * Moves the locked view by the delta from the down point and keeps that delta in lastDelta.
     * Returns false when no axis is locked or the sheet is settling.
     */
    public boolean handleDrag(MotionEvent event) {
        boolean handled = true;
        int deltaX = (int) ((float) this.downRawX - event.getRawX());
        int deltaY = (int) ((float) this.downRawY - event.getRawY());
        if (this.horizontalSwipe) {
            this.lastDelta = deltaX;
            this.moveCardHorizontally(deltaX);
        } else if (this.verticalDrag && !settling) {
            this.lastDelta = deltaY;
            this.moveSheetVertically(deltaY);
        } else
            handled = false;
        return handled;
    }

    public boolean handleUp(MotionEvent event) {
        boolean result = this.gestureActive;
        if (this.horizontalSwipe) {
            // Example with a 216 px threshold: lastDelta 250 swipes out with rightSwipe true, -250
            // swipes out with it false, and 100 snaps back.
            if (this.lastDelta > this.rightSwipeThreshold)
                this.animateCardSwipeOut(true);
            else if (-this.lastDelta > this.leftSwipeThreshold)
                this.animateCardSwipeOut(false);
            else
                this.animateCardSnapBack();
        } else if (this.verticalDrag) {
            // settleSheet must run before reset, because it reads startTopMargin, which reset
            // clears.
            this.settleSheet(this.lastDelta);
            this.drawerView.resetTouchState();
        }
        this.reset();
        return result;
    }

    /**
     * Shifts the card left by offset pixels by shrinking its left margin and growing its right
     * margin by the same amount, so its width stays the same.
     */
    private void moveCardHorizontally(int offset) {
        if (this.drawerView.touchedCard != null) {
            this.drawerView.touchedCard.containerParams.leftMargin = (this.baseLeftMargin + this.drawerView.cardHMargin) - offset;
            this.drawerView.touchedCard.containerParams.rightMargin = (this.baseRightMargin + this.drawerView.cardHMargin) + offset;
            this.drawerView.touchedCard.container.setLayoutParams(this.drawerView.touchedCard.containerParams);
            // The ad fade is offset divided by the threshold for that direction and keeps offset's
            // sign. For example, 108 px against a 216 px threshold gives 0.5, and -108 gives -0.5.
            float alpha;
            if (offset > 0)
                alpha = (float) offset / (float) this.rightSwipeThreshold;
            else
                alpha = (float) offset / (float) this.leftSwipeThreshold;
            this.drawerView.touchedCard.updateAdAlpha(alpha);
        }
    }

    /**
     * Slides the card's left margin to one full card width off its place over 150 ms: negative for
     * a positive lastDelta, positive otherwise. The right margin is mirrored on each frame.
     */
    private void animateCardSwipeOut(final boolean rightSwipe) {
        if (this.drawerView.touchedCard != null) {
            int div = this.drawerView.touchedCard.getWidth();
            if (this.lastDelta > 0)
                div = -div;
            final ViewGroup container = this.drawerView.touchedCard.container;
            final ViewGroup.MarginLayoutParams params = this.drawerView.touchedCard.containerParams;
            ValueAnimator animator = ValueAnimator.ofInt(params.leftMargin, div);
            animator.setDuration(150);
            animator.addUpdateListener(new AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int margin = (Integer) animation.getAnimatedValue();
                    params.leftMargin = margin;
                    params.rightMargin = -params.leftMargin;
                    container.setLayoutParams(params);
                }
            });
            // Captured in a local so the end callback acts on this card even if the drawer's
            // touched card changes meanwhile.
            final LockscreenCardView view = this.drawerView.touchedCard;
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    drawerView.cardListView.recycleCard(view);
                    if (listener != null) {
                        if (rightSwipe)
                            listener.onCardDismissed(view);
                        else {
                            view.onCardDismissed();
                            listener.onCardRestored(view);
                        }
                    }
                    view.onCardClicked();
                    drawerView.resetTouchState();
                }
            });
            animator.start();
        }
    }

    /**
     * Animates the card from lastDelta pixels off its start margins back to cardLeftStart and
     * cardRightStart over 150 ms. It then clears the ad fade and the touch state and reports
     * onCardSwipeSettled.
     */
    private void animateCardSnapBack() {
        if (this.drawerView.touchedCard != null) {
            final ViewGroup.MarginLayoutParams params = this.drawerView.touchedCard.containerParams;
            final ViewGroup container = this.drawerView.touchedCard.container;
            ValueAnimator animator = ValueAnimator.ofInt(this.lastDelta, 0);
            animator.setDuration(150);
            animator.addUpdateListener(new AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int diff = (Integer) animation.getAnimatedValue();
                    params.leftMargin = cardLeftStart - diff;
                    params.rightMargin = diff + cardRightStart;
                    container.setLayoutParams(params);
                }
            });
            final LockscreenCardView view = this.drawerView.touchedCard;
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.updateAdAlpha(0.0f);
                    drawerView.resetTouchState();
                    if (listener != null)
                        listener.onCardSwipeSettled();
                }
            });
            animator.start();
        }
    }

    private void moveSheetVertically(int offset) {
        // Example: starting at 720 with the finger moved up 200 px gives 520. With dragRange 1920,
        // the listener gets about 0.27.
        int progressParams = this.startTopMargin - offset;
        if (progressParams >= this.dragLimit) {
            progressParams = this.dragLimit;
            // atEdge records that the requested position was clamped to a bound.
            this.atEdge = true;
        } else if (progressParams <= this.minTopMargin) {
            progressParams = this.minTopMargin;
            this.atEdge = true;
        } else
            this.atEdge = false;
        if (this.listener != null)
            this.listener.onSheetProgress((float) (progressParams - this.minTopMargin) / (float) this.dragRange);
        // Layout and card refresh happen only when the margin actually moves, so repeated clamped
        // moves at an edge do no relayout.
        if (this.sheetParams.topMargin != progressParams) {
            this.sheetParams.topMargin = progressParams;
            this.sheetView.setLayoutParams(this.sheetParams);
            this.sheetView.refreshCards();
        }
    }

    private void settleSheet(int endMargin) {
        // Snap the sheet to the top or the bottom depending on the drag direction
        final boolean toTop = endMargin > 0;
        this.settling = true;
        final int topMargin = this.sheetParams.topMargin;
        final int distance;
        // Example: going up from top 520 gives a distance of -520, and at fraction 0.5 the margin
        // is 260.
        if (toTop)
            distance = this.minTopMargin - topMargin;
        else
            distance = this.dragLimit - topMargin;
        if (distance != 0) {
            ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
            animator.setDuration(250);
            animator.addUpdateListener(new AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float curFrac = (Float) animation.getAnimatedValue();
                    sheetParams.topMargin = (int) ((float) distance * curFrac) + topMargin;
                    sheetView.setLayoutParams(sheetParams);
                    if (listener != null)
                        listener.onSheetProgress((float) (sheetParams.topMargin - minTopMargin) / (float) dragRange);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The list stacks from the bottom whenever the sheet comes to rest at the
                    // lower position.
                    drawerView.cardListView.setStackFromBottom(!toTop);
                }
            });
            animator.start();
        } else
            this.drawerView.cardListView.setStackFromBottom(!toTop);
        // Both callbacks fire right away, before any animation ends, if the sheet moves now or
        // moved during the drag. A vertical gesture that ends where it began and needs no settling
        // reports nothing.
        if ((distance != 0 || startTopMargin != topMargin) && this.listener != null) {
            this.listener.onSheetStateChanged(toTop);
            this.listener.onSheetSnapped(toTop);
        }
    }

    /**
     * Opens the sheet outside any gesture by animating its top margin to 0 over 250 ms, then
     * switches the list to top stacking. No progress is reported to the listener.
     */
    final void animateSheetToTop() {
        ValueAnimator animator = ValueAnimator.ofInt(this.sheetParams.topMargin, 0);
        animator.setDuration(250);
        animator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int topMargin = (Integer) animation.getAnimatedValue();
                sheetParams.topMargin = topMargin;
                sheetView.setLayoutParams(sheetParams);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                drawerView.cardListView.setStackFromBottom(false);
            }
        });
        animator.start();
    }

    /**
     * Clears all per-gesture state so the next handleDown starts fresh; leftover axis flags would
     * make handleDrag keep moving the old target.
     */
    private void reset() {
        this.downRawX = 0;
        this.downRawY = 0;
        this.lastDelta = 0;
        this.startTopMargin = 0;
        this.gestureActive = false;
        this.horizontalSwipe = false;
        this.verticalDrag = false;
        this.settling = false;
        this.atEdge = false;
    }

    /**
     * Only a distance strictly below the slop counts as within it, so a move of exactly mTouchSlop
     * pixels leaves the slop.
     */
    private boolean isWithinSlop(int diff) {
        return Math.abs(diff) < this.mTouchSlop;
    }
}
