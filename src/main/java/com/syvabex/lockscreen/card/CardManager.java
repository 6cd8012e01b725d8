/*
 * Keeps the process-wide list of card sources and passes their insert and remove events to one
 * outside listener. getInstance builds a single instance lazily with double-checked locking. Its
 * constructor always adds a notification source at priority 10, and adds a boost source at
 * priority 21 when background cleaning is enabled. Lifecycle calls are passed to every source in
 * list order. Sources are looked up by their priority number.
 */
package com.syvabex.lockscreen.card;

import android.content.Context;

import com.syvabex.lockscreen.LockerPrefs;

import java.util.LinkedList;
import java.util.List;

public class CardManager implements CardCallback {
    private Context mContext;
    private List<BaseCard> cards;
    private CardCallback listener;

    private static volatile CardManager instance;

    public static CardManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CardManager.class) {
                if (instance == null) {
                    // The first caller's context is kept for the manager's lifetime, and later
                    // calls ignore their argument.
                    instance = new CardManager(context);
                }
            }
        }
        return instance;
    }

    private CardManager(Context context) {
        mContext = context;
        cards = new LinkedList<BaseCard>();
        createCardOfType(10);

        if (LockerPrefs.isCleanBackground()) {
            addCard(new BoostCard(mContext, this, 21));
        }
    }

    private void addCard(BaseCard card) {
        // contains compares by identity, since neither BaseCard nor its subclasses here override
        // equals. A new instance with an existing priority is therefore still added.
        if (!cards.contains(card)) {
            card.onAttach();
            cards.add(card);
        }
    }

    public void createCardOfType(int priority) {
        // 10: notification cards, 21: boost card
        switch (priority) {
            case 10:
                addCard(new NotificationCard(mContext, this,
                        10));
                break;
            case 21:
                addCard(new BoostCard(mContext, this, 21));
                break;
            default:
                break;
        }
    }

    public void removeCardOfPriority(int priority) {
        // Only the first source with a matching priority is released and removed. Breaking right
        // after remove keeps the loop from using the iterator again.
        for (BaseCard card : cards) {
            if (card.mPriority == priority) {
                card.onRelease();
                cards.remove(card);
                break;
            }
        }
    }

    public void onAttach() {
        for (BaseCard card : cards) {
            card.onAttach();
        }
    }

    public void onResume() {
        for (BaseCard card : cards) {
            card.onResume();
        }
        // The listener is signalled only when pendingCards holds entries and a listener is set.
        if (pendingCards != null && pendingCards.size() > 0 && listener != null) {
            listener.onDataSetChanged();
        }
    }

    public void onPause() {
        for (BaseCard card : cards) {
            card.onPause();
        }
    }

    public void setListener(CardCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onDataSetChanged() {
    }

    private List<CardModel> pendingCards = new LinkedList<CardModel>();

    @Override
    public void onCardInserted(CardModel card) {
        if (listener != null) {
            listener.onCardInserted(card);
        }
    }

    @Override
    public void onCardRemoved(CardModel card) {
        if (listener != null) {
            listener.onCardRemoved(card);
        }
        if (pendingCards != null) {
            pendingCards.remove(card);
        }
    }

    public void flushPending() {
        // Requires a listener set through setListener. Entries are replayed as insertions but are
        // not cleared.
        for (CardModel card : pendingCards) {
            listener.onCardInserted(card);
        }
    }

    public void refreshBoostCard() {
        for (BaseCard card : cards) {
            // Priority 21 marks the boost source, so the cast holds for the cards this class
            // creates.
            if (card.mPriority == 21) {
                BoostCard boostCard = (BoostCard) card;
                boostCard.createBoostCard();
            }
        }
    }
}
