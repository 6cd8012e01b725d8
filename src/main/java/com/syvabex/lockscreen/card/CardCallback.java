/*
 * Receives card insertions, removals and whole-list change signals from card sources.
 */
package com.syvabex.lockscreen.card;

public interface CardCallback {
    public void onCardInserted(CardModel card);

    public void onCardRemoved(CardModel card);

    public void onDataSetChanged();
}
