/*
 * Removes the boost card keyed by data when run, so data must be set before posting.
 */
package com.syvabex.lockscreen.card;

class BoostExpireTask implements Runnable{
    final BoostCard boostCard;
    BoostData data;

    BoostExpireTask(BoostCard boostCard) {
        this.boostCard = boostCard;
    }

    @Override
    public void run() {
        boostCard.removeCard(data);
    }
}
