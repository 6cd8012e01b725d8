/*
 * Memory freed in bytes and the score shown by a boost card.
 */
package com.syvabex.lockscreen.card;

class BoostData {
    long freedBytes;
    long boostScore;
}
