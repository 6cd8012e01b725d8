/*
 * Backs the card list with an ordered list of card views. A quick-start card, when present, stays
 * in front, and the ad card is the last entry when that entry has card type 2. Every change calls
 * notifyDataSetChanged. getView wraps each card in a new FrameLayout, sized and animated according
 * to the card's state and type.
 */
package com.syvabex.lockscreen.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.syvabex.lockscreen.card.LockscreenCardView;

import java.util.ArrayList;

public class CardListAdapter extends BaseAdapter {
    private Context mContext;
    ArrayList<LockscreenCardView> cards;
    final CardListView cardListView;

    CardListAdapter(CardListView listView, Context context) {
        this.cards = new ArrayList<>();
        this.cardListView = listView;
        this.mContext = context;
    }

    final boolean addCardAtFront(LockscreenCardView card) {
        return insertCard(0, card);
    }

    /**
     * The index is checked against the list before the shift, so insertCard(0, card) with a
     * quick-start card present inserts at index 1, just behind it.
     */
    private boolean insertCard(int index, LockscreenCardView card) {
        boolean result = false;
        if (index >= 0 && index <= this.cards.size()) {
            if (this.cardListView.hasQuickStartCard() && card != this.cardListView.quickStartCard) {
                index += 1;
            }
            this.cards.add(index, card);
            notifyDataSetChanged();
            result = true;
        }
        return result;
    }

    /**
     * Cards not in the list are ignored; a found card is marked state 4 before the list refreshes.
     * Returns true in every case.
     */
    public boolean removeCard(LockscreenCardView card) {
        int index = this.cards.indexOf(card);
        if (index != -1) {
            this.cards.remove(index);
            card.setCardState(4);
            notifyDataSetChanged();
        }
        return true;
    }

    /**
     * Appends only while the last entry is not an ad card, so an ad card already at the end blocks
     * the append.
     */
    final boolean addCardIfNoAd(LockscreenCardView card) {
        if (this.getAdCard() != null) {
            return false;
        } else {
            this.cards.add(card);
            notifyDataSetChanged();
            return true;
        }
    }

    final LockscreenCardView getAdCard() {
        int count = this.cards.size();
        if (count > 0) {
            LockscreenCardView lastCard = this.cards.get(count - 1);
            if (lastCard != null && lastCard.getCardType() == 2) {
                return lastCard;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return this.cards.size();
    }

    @Override
    public Object getItem(int position) {
        return this.cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a card's id changes when cards before it are inserted or removed.
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused. A card still attached to an older wrapper is detached by
        // clearing that wrapper.
        final FrameLayout cardLayout = new FrameLayout(this.mContext);
        final LockscreenCardView card = this.cards.get(position);
        boolean animate = true;
        FrameLayout.LayoutParams params = null;
        final int state = card.getCardState();
        if (state == 2) {
            if (card.getParent() != null) {
                ((ViewGroup) card.getParent()).removeAllViews();
            }
            int height = card.getCardHeight();
            // -1 fills the parent's width, and gravity 17 centers the card, shown at its full card
            // height.
            params = new FrameLayout.LayoutParams(-1, height);
            params.gravity = 17;
            cardLayout.addView(card, params);
        } else if (state == 1) {
            // A state 1 card is being shown for the first time; marking it 2 here sends later
            // getView calls for it down the plain, unanimated path.
            card.setCardState(2);
            if (card.getParent() != null) {
                ((ViewGroup) card.getParent()).removeAllViews();
            }
            int type = card.getCardType();
            if (type == 1) {
                // Type 1 cards start at zero height before the posted add animation runs.
                params = new FrameLayout.LayoutParams(-1, 0);
            } else if (type == 2) {
                if (this.cardListView.adShownListener != null) {
                    this.cardListView.adShownListener.onViewReady(card.getAdView());
                }
                int anim = card.getPendingAnim();
                // Pending animation 2 starts the ad at zero height; 4 shows it at full height and
                // skips the add animation; any other value shows full height and still animates.
                if (anim == 2) {
                    params = new FrameLayout.LayoutParams(-1, 0);
                } else if (anim == 4) {
                    params = new FrameLayout.LayoutParams(-1, card.getCardHeight());
                    animate = false;
                } else {
                    params = new FrameLayout.LayoutParams(-1, card.getCardHeight());
                }
            }
            params.gravity = 17;
            cardLayout.addView(card, params);
            if (animate) {
                // Posting runs the add animation on a later pass of the main thread, after getView
                // has returned the wrapper.
                cardLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        cardListView.animateCardAdd(cardLayout, card);
                    }
                });
            }
        }
        return cardLayout;
    }
}
