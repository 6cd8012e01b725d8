/*
 * Every visual change goes through fade, which cancels any fade in progress and starts an alpha
 * animation to the target, stored in running. A cancelled fade skips its after action, so only the
 * latest fade's action can run. startCharging and startCleaning also store their fade in pass, and
 * isActive compares the two.
 */
package com.syvabex.lockscreen.ui.chargingviews;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.ui.ChargeCleanView;

/**
 * The charging screen shown on the lock screen while the phone charges with no cards: it fades
 * in, and with charge cleaning it first runs the clean view and tells how much longer the battery
 * will last.
 */
public class ChargingAnimView extends FrameLayout {
    private static final long FADE_MILLIS = 500;
    private static final long CLEAN_MILLIS = 1500;

    private final TextView boostText;
    private Animator running;
    /** The fade of the charging or clean pass, which owns the view's visibility while it runs. */
    private Animator pass;

    public ChargingAnimView(Context context) {
        super(context);
        inflate(context, R.layout.lk_charging_anim_view, this);
        boostText = (TextView) findViewById(R.id.lk_charging_boost_text);
    }

    public boolean isActive() {
        // False once the pass's fade has ended or has been replaced by any later fade, such as one
        // from animateVisibility.
        return running != null && running == pass;
    }

    public void setBoostTime(int minutes) {
        boostText.setText(getResources().getString(R.string.lk_charging_boost_time, minutes));
        boostText.setVisibility(VISIBLE);
    }

    /**
     * Fades the view in or out; setupGuide is true when the fade follows the card list, so the
     * guide card may take the view's place: the hidden view then leaves its room.
     */
    public void animateVisibility(boolean show, boolean setupGuide) {
        if (show) {
            setVisibility(VISIBLE);
        }
        // An action exists only when hiding with setupGuide; a hide without it leaves the view
        // VISIBLE at alpha 0, still taking its room.
        fade(show ? 1f : 0f, 0, show || !setupGuide ? null : new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        });
    }

    public void startCharging(final ChargingAnimCallback callback) {
        fade(1f, 0, new Runnable() {
            @Override
            public void run() {
                callback.onShowFinished();
            }
        });
        // Must follow fade, which is what sets running to the new animator.
        pass = running;
    }

    /**
     * Shows the clean view's icons flying in, then tells the callback the clean is over and the
     * charging view is shown.
     */
    public void startCleaning(final ChargeCleanView cleanView, final ChargingAnimCallback callback) {
        cleanView.setVisibility(VISIBLE);
        cleanView.setStatus(ChargeCleanView.Status.CLEANING);
        // The fade waits CLEAN_MILLIS before its FADE_MILLIS run, so the callbacks fire about 1500
        // + 500 = 2000 ms after this call, unless another fade cancels it first.
        fade(1f, CLEAN_MILLIS, new Runnable() {
            @Override
            public void run() {
                cleanView.setStatus(ChargeCleanView.Status.DONE);
                callback.onHideFinished();
                callback.onShowFinished();
            }
        });
        pass = running;
    }

    /** Stops the running fade; the view may be shown again later. */
    public void destroy() {
        if (running != null) {
            // Cancelling sets the listener's cancelled flag, so the fade's after action is
            // skipped; the end callback that follows clears running.
            running.cancel();
        }
    }

    private void fade(float alpha, long delay, final Runnable after) {
        if (running != null) {
            running.cancel();
        }
        // Given one value, the animator starts from the view's current alpha, so an interrupted
        // fade continues from where it stopped.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", alpha);
        animator.setStartDelay(delay);
        animator.setDuration(FADE_MILLIS);
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears running only if no newer fade has been stored there in the meantime.
                if (running == animation) {
                    running = null;
                }
                if (!cancelled && after != null) {
                    after.run();
                }
            }
        });
        running = animator;
        animator.start();
    }
}
