package com.syvabex.lockscreen.card;

/**
 * Told when a lockscreen card view attaches or detaches.
 */
public interface CardViewListener {
    public void onCardAttached(LockscreenCardView cardView);

    public void onCardDetached(LockscreenCardView mCardView);
}
