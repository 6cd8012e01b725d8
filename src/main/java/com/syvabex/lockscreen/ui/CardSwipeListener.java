/*
 * Receives events from the card drawer gesture handler: the start and outcome of card swipes, the
 * start, progress and final position of sheet drags, and rejected drags.
 */
package com.syvabex.lockscreen.ui;

import com.syvabex.lockscreen.card.LockscreenCardView;

public interface CardSwipeListener {
    void onCardSwipedRight(LockscreenCardView card);

    void onCardSwipedLeft(LockscreenCardView card);

    void onVerticalDragStarted();

    void onCardRestored(LockscreenCardView card);

    void onCardDismissed(LockscreenCardView card);

    void onDragRejected();

    void onSheetStateChanged(boolean opened);

    void onSheetSnapped(boolean opened);

    void onSheetProgress(float ratio);

    void onSheetVisibilityChanged(boolean visible);

    void onCardSwipeSettled();
}
