/*
 * Animates a set of drawables from points on a circle to the view's centre. setDrawables builds
 * one ChargeParticleAnimator per drawable, onSizeChanged sets the centre and the start points, and
 * setStatus(CLEANING) gives each particle a staggered start time. onDraw then draws each particle
 * between its start and finish, and asks for another frame for as long as the status stays
 * CLEANING.
 */
package com.syvabex.lockscreen.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;

import com.syvabex.lockscreen.sysutil.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The icons of the apps being cleaned, flying from around the view into its middle while they
 * fade and spin, one after another.
 */
public class ChargeCleanView extends View {
    public enum Status { IDLE, CLEANING, DONE }

    /**
     * The delay between icons: with three icons, they start at now, now + 120 and now + 240 ms.
     */
    private static final long STAGGER_MILLIS = 120;

    /**
     * Package-visible: the centre that every icon flies towards.
     */
    PointF targetPoint = new PointF();
    /**
     * Stamped at the top of every frame before any particle is drawn.
     */
    long currentTime;
    private final List<ChargeParticleAnimator> particles = new ArrayList<ChargeParticleAnimator>();
    private Status status = Status.IDLE;
    private final int iconSize;

    public ChargeCleanView(Context context) {
        super(context);
        iconSize = DeviceUtil.dipToPxInt(context, 40);
    }

    /**
     * Replaces all particles; their start points are set only in onSizeChanged and their start
     * times only in setStatus.
     */
    public void setDrawables(List<Drawable> drawables) {
        particles.clear();
        for (Drawable drawable : drawables) {
            ChargeParticleAnimator particle = new ChargeParticleAnimator(this);
            particle.particleDrawable = drawable;
            particles.add(particle);
        }
    }

    public void setStatus(Status status) {
        this.status = status;
        // Only CLEANING resets the start times, so setting it again restarts every icon from the
        // beginning.
        if (status == Status.CLEANING) {
            long now = SystemClock.uptimeMillis();
            for (int i = 0; i < particles.size(); i++) {
                particles.get(i).startTime = now + i * STAGGER_MILLIS;
            }
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        targetPoint.set(w / 2f, h / 2f);
        // The icons start on a circle around the middle, spread evenly.
        float radius = Math.min(w, h) / 2f;
        for (int i = 0; i < particles.size(); i++) {
            double angle = 2 * Math.PI * i / particles.size();
            particles.get(i).startPoint.set(targetPoint.x + (float) (radius * Math.cos(angle)),
                    targetPoint.y + (float) (radius * Math.sin(angle)));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // IDLE and DONE draw nothing and request no further frame, which ends the animation loop.
        if (status != Status.CLEANING) {
            return;
        }
        currentTime = SystemClock.uptimeMillis();
        int half = iconSize / 2;
        for (ChargeParticleAnimator particle : particles) {
            // Progress of 0 or below means the icon hasn't started, and 1 or more means it has
            // finished; neither is drawn.
            if (particle.getProgress() <= 0 || particle.getProgress() >= 1) {
                continue;
            }
            PointF at = particle.getCurrentPosition();
            // Save and restore stop one icon's rotation from carrying over to the next.
            canvas.save();
            canvas.rotate(particle.getSpinDegrees(), at.x, at.y);
            particle.particleDrawable.setBounds((int) at.x - half, (int) at.y - half, (int) at.x + half, (int) at.y + half);
            // The icon fades as it travels; an inverse progress of 0.25 gives alpha 63.
            particle.particleDrawable.setAlpha((int) (255 * particle.getInverseProgress()));
            particle.particleDrawable.draw(canvas);
            canvas.restore();
        }
        // Keeps frames coming in step with the display.
        postInvalidateOnAnimation();
    }
}
