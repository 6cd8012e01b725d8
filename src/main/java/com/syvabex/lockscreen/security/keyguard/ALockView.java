/*
 * Base for lock-input views that hand their behaviour to a KeyguardModeBase strategy. Construction
 * inflates the subclass layout into this LinearLayout and then calls onInflated, where subclasses
 * find their child views. The strategy configures the view whenever it is set or reset. Subclasses
 * supply the title, tips, buttons, error display and security type.
 */
package com.syvabex.lockscreen.security.keyguard;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvabex.lockscreen.ui.chargingviews.AnimationEndAdapter;

public abstract class ALockView extends LinearLayout {
    protected KeyguardModeBase strategy;

    public ALockView(Context context) {
        super(context);
        init();
    }

    public ALockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // This runs from the superclass constructors, before subclass field initializers, so
        // onInflated must not depend on subclass fields that have initializers.
        inflate(getContext(), getLayoutId(), this);
        onInflated();
    }

    protected void onInflated() {
    }

    void setTips(String text) {
        TextView tv = getTipsView();
        if (tv != null) {
            // With no current text, the new tip fades in over 100 ms. Otherwise the old tip fades
            // out first, and the text swaps when that fade ends.
            if (TextUtils.isEmpty(tv.getText())) {
                tv.setText(text);
                AlphaAnimation aa = new AlphaAnimation(0, 1);
                aa.setDuration(100);
                tv.startAnimation(aa);
            } else {
                AlphaAnimation aa = new AlphaAnimation(1, 0);
                aa.setDuration(100);

                aa.setAnimationListener(new AnimationEndAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        super.onAnimationEnd(animation);
                        tv.setText(text);

                        AlphaAnimation aa = new AlphaAnimation(0, 1);
                        aa.setDuration(100);
                        tv.startAnimation(aa);
                    }
                });

                tv.startAnimation(aa);
            }
        }
    }

    /**
     * Lets the strategy reconfigure the view, then clears any error display.
     */
    public void reset() {
        if (strategy != null) {
            strategy.setupView(this);
        }

        setErrorState(false);
    }

    public void setStrategy(KeyguardModeBase strategy) {
        this.strategy = strategy;
        if (this.strategy != null) {
            this.strategy.setupView(this);
        }
    }

    public KeyguardModeBase getStrategy() {
        return strategy;
    }

    abstract int getLayoutId();

    abstract TextView getTipsView();

    abstract void setTitle(String text);

    abstract void setShowReset(boolean show);

    public abstract void setShowBack(boolean show);

    abstract void setErrorState(boolean error);

    abstract int getSecurityType();
}
