/*
 * Callback run by CardModel.notifyClick, with no arguments.
 */
package com.syvabex.lockscreen.card;

public interface CardClickListener {
    public void onCardClick();
}
