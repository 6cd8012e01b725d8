/*
 * Callback that receives the cards collected once the pending card queue has been drained.
 */
package com.syvabex.lockscreen.ui;

import com.syvabex.lockscreen.card.LockscreenCardView;

import java.util.List;

public interface CardListCallback {
    void onCardsCollected(List<LockscreenCardView> list);
}
