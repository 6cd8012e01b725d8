package com.syvabex.lockscreen.card;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Base for a card source that owns zero or more CardModels, each keyed by the target object it was
 * attached for. It forwards inserts and removals to a CardCallback and turns observer events into
 * the three abstract hooks.
 */
public abstract class BaseCard implements CardObserver {

    protected Context mContext;
    public int mPriority;

    private CardCallback listener;
    /**
     * Keyed by the target passed to attachCard, which is also stored as the card's data. That lets
     * onCardRemoved find the entry again through card.getData().
     */
    protected Map<Object, CardModel> cardMap = new HashMap<Object, CardModel>();
    /**
     * When true, a new card first removes every card already in the map, so this source shows at
     * most one card at a time.
     */
    private boolean replaceExisting;

    public BaseCard(Context context, CardCallback listener, int priority) {
        this.mContext = context;
        this.listener = listener;
        this.mPriority = priority;
    }

    /**
     * Called when the card is attached to a Card Manager. The default
     * implementation does nothing.
     */
    public void onAttach() {
    }

    /**
     * Called when the attached Card Manager is resumed. The default
     * implementation does nothing.
     */
    public void onResume() {
    }

    /**
     * Called when the card is removed from its Card Manager. The default
     * implementation does nothing.
     */
    public void onRelease() {
    }

    /**
     * Called when the attached Card Manager is paused. The default
     * implementation does nothing.
     */
    public void onPause() {
    }

    /**
     * Returns null when no card has been attached for this target.
     */
    public CardModel getCard(Object target) {
        return cardMap.get(target);
    }

    /**
     * Does nothing when the card is null or there is no callback, so the map only ever holds cards
     * that were reported as inserted.
     */
    protected void attachCard(CardModel card, Object target) {
        if (listener != null && card != null) {
            if (replaceExisting && cardMap.size() > 0) {
                for (Map.Entry<Object, CardModel> entry : cardMap.entrySet()) {
                    removeCard(entry.getKey());
                }
            }
            // The target is set as data before the put, so the map key and card.getData() are the
            // same object.
            card.setData(target);
            cardMap.put(target, card);
            listener.onCardInserted(card);
        }
    }

    /**
     * Null targets and unknown targets are ignored. The callback only hears about cards that were
     * actually in the map.
     */
    protected void removeCard(Object target) {
        if (listener != null && target != null) {
            if (cardMap.containsKey(target)) {
                CardModel card = cardMap.get(target);
                cardMap.remove(target);
                if (card != null)
                    listener.onCardRemoved(card);
            }
        }
    }

    @Override
    public void onCardAdded(CardModel card) {
        onCardShown(card);
    }

    /**
     * Drops the map entry by the card's data so a later getCard for that target returns null, then
     * runs the subclass hook.
     */
    @Override
    public void onCardRemoved(CardModel card) {
        if (card != null) {
            cardMap.remove(card.getData());
            onCardHidden(card);
        }
    }

    @Override
    public void onCardUpdated(CardModel card) {
        onCardChanged(card);
    }

    public void setReplaceExisting(boolean replaceExisting) {
        this.replaceExisting = replaceExisting;
    }

    abstract void onCardShown(CardModel card);

    abstract void onCardHidden(CardModel card);

    abstract void onCardChanged(CardModel card);
}
