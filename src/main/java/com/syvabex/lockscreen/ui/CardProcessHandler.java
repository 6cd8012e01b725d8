/*
 * Drains the card list's pending queue one card at a time on the handler's thread, spacing the
 * steps with delayed messages. Message 1 starts draining only if no run is in progress and the
 * list is not paused. Message 2 continues an existing run regardless of pause. When the queue is
 * empty the run ends, and the one-shot cardShowListener gets a copy of the adapter's cards and is
 * then cleared.
 */
package com.syvabex.lockscreen.ui;

import android.os.Handler;
import android.os.Message;

import com.syvabex.lockscreen.card.LockscreenCardView;

import java.util.LinkedList;

class CardProcessHandler extends Handler {
    final CardListView cardListView;
    private boolean queueRunning;

    CardProcessHandler(CardListView view) {
        this.cardListView = view;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (!queueRunning && !cardListView.paused)
                    processNextCard();
                break;
            case 2:
                processNextCard();
                break;
        }
    }

    private void processNextCard() {
        LockscreenCardView view = (LockscreenCardView) cardListView.pendingCards.poll();
        if (view != null) {
            int state = view.getCardState();
            // State 1 cards are added and state 3 cards animate out; cards in any other state are
            // just dropped from the queue.
            if (state == 1)
                cardListView.addCardByType(view);
            else if (state == 3)
                cardListView.animateCardRemoval(view, false);
            queueRunning = true;
            // The next step follows 500 ms after an ad card and 350 ms after any other.
            sendEmptyMessageDelayed(2, view.isAdType() ? 500 : 350);
        } else {
            queueRunning = false;
            if (cardListView.cardShowListener != null) {
                cardListView.cardShowListener.onCardsCollected(new LinkedList<>(cardListView.adapter.cards));
                cardListView.cardShowListener = null;
            }
        }
    }
}
