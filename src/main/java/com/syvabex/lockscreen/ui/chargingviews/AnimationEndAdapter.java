/*
 * Implements all three AnimationListener callbacks as empty methods, so a subclass such as
 * Window's exit listener overrides only onAnimationEnd.
 */
package com.syvabex.lockscreen.ui.chargingviews;

import android.view.animation.Animation;

/**
 * An AnimationListener whose methods do nothing, for listeners that want only one of them.
 */
public class AnimationEndAdapter implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
