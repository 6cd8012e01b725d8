/*
 * Computes a charging particle's position, spin and fade from time. Progress runs from 0 to 1 over
 * 800 ms after startTime, is read against the owning view's currentTime, and is clamped outside
 * that span.
 */
package com.syvabex.lockscreen.ui;

import android.graphics.PointF;
import android.graphics.drawable.Drawable;

class ChargeParticleAnimator {
    Drawable particleDrawable;
    long startTime;
    final ChargeCleanView chargeView;
    PointF startPoint;
    PointF currentPoint;

    ChargeParticleAnimator(ChargeCleanView view) {
        this.chargeView = view;
        this.startPoint = new PointF();
        this.currentPoint = new PointF();
    }

    /**
     * Moves along a straight line from startPoint to the view's targetPoint. The same PointF is
     * overwritten and returned on every call.
     */
    PointF getCurrentPosition() {
        double ratio = this.getProgress();
        float x = (float) (this.startPoint.x + (this.chargeView.targetPoint.x - this.startPoint.x) * ratio);
        float y = (float) (this.startPoint.y + (this.chargeView.targetPoint.y - this.startPoint.y) * ratio);
        this.currentPoint.set(x, y);
        return this.currentPoint;
    }

    float getInverseProgress() {
        return (float) (1.0E0 - this.getProgress());
    }

    float getSpinDegrees() {
        return (float) (360.0 * this.getProgress());
    }

    double getProgress() {
        // Example: 400 ms after startTime gives 0.5, so 180 degrees of spin and an inverse
        // progress of 0.5.
        float elapsed = (this.chargeView.currentTime - this.startTime) / 800.0f;
        return !(elapsed < 0.0f) ? elapsed <= 1.0f ? (double) elapsed : 1.0E0 : 0.0E0;
    }
}
