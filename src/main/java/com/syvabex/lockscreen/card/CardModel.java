/*
 * Holds the display fields of one lock-screen card, plus the source object that keys it. As a
 * CardObserver it only forwards each event to the observer set by setObserver, normally the
 * BaseCard that built it, which then finds its entry through getData. With no observer set, the
 * events are dropped.
 */
package com.syvabex.lockscreen.card;

import android.graphics.drawable.Drawable;

public class CardModel implements CardObserver {
    private Object mData;
    private CardClickListener clickListener;
    private CardObserver observer;

    public String title;
    public String subtitle;
    public String detailText;
    public long timestamp;
    public boolean dismissible = true;
    public Drawable icon;
    public int iconRes;

    public boolean selected;
    public int priority;

    public int type;

    /**
     * Set by BaseCard.attachCard. The same object is the card's key in that source's map.
     */
    void setData(Object data) {
        this.mData = data;
    }

    Object getData() {
        return this.mData;
    }

    public void setClickListener(CardClickListener listener) {
        this.clickListener = listener;
    }

    public void notifyClick() {
        if (clickListener != null) {
            clickListener.onCardClick();
        }
    }

    public void setObserver(CardObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onCardAdded(CardModel card) {
        if (observer != null) {
            observer.onCardAdded(card);
        }
    }

    @Override
    public void onCardRemoved(CardModel card) {
        if (observer != null) {
            observer.onCardRemoved(card);
        }
    }

    @Override
    public void onCardUpdated(CardModel card) {
        if (observer != null) {
            observer.onCardUpdated(card);
        }
    }

}
