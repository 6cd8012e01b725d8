/*
 * Splits touches between the card list and the sliding sheet. onInterceptTouchEvent passes down
 * and move events to the gesture handler, which decides whether this view takes the gesture, and
 * onTouchEvent then feeds it the drag and the release. cardTouchListener and resetTouchState turn
 * LockScreenManager scrolling off and back on around a card touch. handleCardDrag adjusts the list
 * height, the sheet position and pending card animations as a card moves up or down.
 */
package com.syvabex.lockscreen.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syvabex.lockscreen.LockScreenManager;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.card.LockscreenCardView;

/**
 * Hosts the card list inside a sheet that slides vertically. CardDrawerGestureHandler decides whether
 * touches become sheet drags.
 */
public class CardListDrawerView extends FrameLayout {
    private CardDrawerGestureHandler dragHelper;
    /**
     * Set by cardTouchListener and cleared by resetTouchState.
     */
    LockscreenCardView touchedCard;
    MarginLayoutParams touchedCardParams;
    CardListView cardListView;
    int cardHMargin = getResources().getDimensionPixelSize(R.dimen.ls_card_hmargin);
    /**
     * Running height kept by handleCardDrag; it grows on upward moves and is clamped at zero on
     * downward ones.
     */
    int currentHeight;
    private OnTouchListener cardTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the first event for a new card records it and disables scrolling; returning
            // false lets the card still handle the event.
            if (v != touchedCard) {
                touchedCard = (LockscreenCardView) v;
                touchedCardParams = (MarginLayoutParams) v.getLayoutParams();
                LockScreenManager.getInstance().setScrollable(false);
            }
            return false;
        }
    };

    public CardListDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CardListDrawerView(Context context) {
        super(context);
        init();
    }

    private void init() {
        dragHelper = new CardDrawerGestureHandler(this, this);
    }

    public void setCardListView(CardListView listView) {
        cardListView = listView;
    }

    public void setListener(CardSwipeListener listener) {
        dragHelper.setListener(listener);
    }

    public int getMaxMarginHeight() {
        return dragHelper.getMaxMarginHeight();
    }

    public OnTouchListener getOnCardTouchListener() {
        return cardTouchListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The handler is re-initialized on every size change and its max height goes to the list,
        // so setCardListView must be called before the view is first sized.
        dragHelper.init();
        cardListView.setMaxHeight(dragHelper.getMaxMarginHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Until the handler is initialized, FrameLayout's default interception applies.
        if (!dragHelper.isInitialized()) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A true result from down or move makes this view take the gesture, so later
                // events go to onTouchEvent.
                return dragHelper.handleDown(ev);
            case MotionEvent.ACTION_MOVE:
                return dragHelper.handleSlopMove(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // The end of a gesture restores scrolling without intercepting.
                resetTouchState();
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragHelper.handleDrag(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                dragHelper.handleUp(ev);
                break;
        }
        // Always consumes, so this view keeps receiving the rest of an intercepted gesture.
        return true;
    }

    final void resetTouchState() {
        touchedCard = null;
        touchedCardParams = null;
        LockScreenManager.getInstance().setScrollable(true);
    }

    public void refreshCards() {
        cardListView.invalidateViews();
    }

    public boolean isCardTouched() {
        // True whenever the handler holds sheet layout params, whatever touchedCard is.
        return dragHelper.sheetParams != null;
    }

    public void handleCardDrag(boolean up, LockscreenCardView card, int cardMargin, int offset) {
        // Without sheet params there is no sheet to move, so the drag is ignored.
        if (dragHelper.sheetParams == null) {
            return;
        }
        ViewGroup.LayoutParams params = cardListView.getLayoutParams();

        boolean isAd = card.isAdType();

        // The sheet counts as maximized when the handler's max margin height equals this view's
        // height, and as on top when its top margin is zero.
        boolean sheetMaximized = dragHelper.getMaxMarginHeight() == getHeight();
        boolean sheetOnTop = dragHelper.sheetParams.topMargin == 0;
        if (up) {
            currentHeight += cardMargin;
            if (isAd) {
                // 广告卡片
                if (sheetMaximized) {
                    card.setPendingAnim(4);
                } else {
                    if (sheetOnTop) {
                        card.setPendingAnim(2);
                    } else {
                        // Ad cards move a sheet that is not on top by just 1 pixel, not by offset.
                        dragHelper.scrollSheetBy(1);
                    }
                    cardListView.growHeight(cardMargin);
                }
            } else {
                if (sheetMaximized) {
                    card.setPendingAnim(1);
                } else {
                    if (!sheetOnTop) {
                        dragHelper.scrollSheetBy(offset);
                    }
                    cardListView.growHeight(cardMargin);
                }
            }
        } else {
            // E.g. currentHeight 30 minus a margin of 50 clamps to 0, which then also shrinks a
            // list height of 200 to 0.
            currentHeight -= cardMargin;
            if (currentHeight < 0) {
                currentHeight = 0;
            }
            // This branch can only lower the list height; upward drags grow it through growHeight.
            if (currentHeight < params.height) {
                params.height = currentHeight;
            }
            // 卡片和上滑面板一起向下移动
            dragHelper.scrollSheetBy(-offset);

            // The listener hears that the sheet is hidden after every downward drag.
            if (dragHelper.listener != null) {
                dragHelper.listener.onSheetVisibilityChanged(false);
            }
        }
    }

    public void cancelDrag() {
        dragHelper.animateSheetToTop();
    }
}
