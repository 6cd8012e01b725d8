/*
 * Moves the flying icon in a straight line by linearly interpolating between the start and end
 * coordinates with the animator's 0-to-1 value.
 */
package com.syvabex.lockscreen.quickstart;

import android.widget.ImageView;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;

class FlyIconUpdateListener implements AnimatorUpdateListener {
    final SelectedAppsPanel outer;
    final ImageView flyIcon;
    final int startX;
    final int endX;
    final int startY;
    final int endY;

    FlyIconUpdateListener(SelectedAppsPanel outer, ImageView imageView, int startX, int endX, int startY, int endY) {
        this.outer = outer;
        this.flyIcon = imageView;
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator addUpdator) {
        // With startX 100, endX 400 and u 0.5, the icon sits at x 250. The value is a Float
        // because the animator was built with ofFloat.
        float u = (Float) addUpdator.getAnimatedValue();
        flyIcon.setX(startX + (endX - startX) * u);
        flyIcon.setY(startY + (endY - startY) * u);
    }
}
