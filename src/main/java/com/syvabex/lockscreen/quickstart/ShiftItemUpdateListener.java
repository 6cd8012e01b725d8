/*
 * Slides one slot from one step right of startX back to startX as the animator runs from 1 to 0.
 * One step is the slot size plus the spacing.
 */
package com.syvabex.lockscreen.quickstart;

import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;

class ShiftItemUpdateListener implements AnimatorUpdateListener {
    final RemoveAppClickListener outer;
    final View view;
    final float startX;

    ShiftItemUpdateListener(RemoveAppClickListener outer, View view, float startX) {
        this.outer = outer;
        this.view = view;
        this.startX = startX;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        final float u = (Float) animation.getAnimatedValue();
        // With itemSize 160 and spacing 50, u of 1 gives startX + 210, and u of 0 gives startX.
        view.setX(startX + u * (outer.outer.itemSize + outer.outer.itemSpacing));
    }
}
