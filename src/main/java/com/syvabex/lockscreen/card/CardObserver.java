package com.syvabex.lockscreen.card;

/**
 * Notified about a single card's lifecycle: added, removed or updated.
 */
public interface CardObserver {
    public void onCardAdded(CardModel card);

    public void onCardRemoved(CardModel card);

    public void onCardUpdated(CardModel card);
}
