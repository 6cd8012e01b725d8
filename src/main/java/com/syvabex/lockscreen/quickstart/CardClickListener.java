package com.syvabex.lockscreen.quickstart;

/**
 * Instances of this class are informed about quick start card clicked.
 */
public interface CardClickListener {

    /**
     * Fired when the whole card layout is clicked.
     */
    public void onCardClicked();
}
