/*
 * Inflates the guide layout into itself and lets a caller attach click listeners to its
 * set-password and close buttons; the buttons are looked up on each call, so either setter works
 * any time after construction.
 */
package com.syvabex.lockscreen.ui;

import android.content.Context;
import android.widget.FrameLayout;

import com.syvabex.lockscreen.R;

/**
 * The left page's invitation to protect the lock screen with a password.
 */
public class LockOpenGuideView extends FrameLayout {

    public LockOpenGuideView(Context context) {
        super(context);
        inflate(context, R.layout.lk_lock_open_guide, this);
    }

    public void setBtnOnClickListener(OnClickListener listener) {
        findViewById(R.id.lk_guide_set_password).setOnClickListener(listener);
    }

    public void setCloseBtnOnClickListener(OnClickListener listener) {
        findViewById(R.id.lk_guide_close).setOnClickListener(listener);
    }
}
