/*
 * Callback reporting which list item was slid away and in which direction.
 */
package com.syvabex.lockscreen.notification;

public interface SlideRemoveListener {

    void onSlideRemoved(SlideCutListView.RemoveDirection direction, int position);
}
