/*
 * Inflates the menu layout and sends clicks from its three items and from its own background to
 * one handler, which hides the menu and maps the clicked view to a number for
 * ProgressListener.setProgress. The listener is optional and may be set later.
 */
package com.syvabex.lockscreen.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.syvabex.lockscreen.R;

/**
 * The menu of the lock screen's settings icon. Each item hands its action number to the listener
 * and closes the menu; a tap beside the items only closes it.
 */
public class LockScreenMenuView extends FrameLayout implements View.OnClickListener {
    private ProgressListener listener;
    private HealthChargeSlideView mainView;

    public LockScreenMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.lk_lock_screen_menu, this);
        findViewById(R.id.menu_item_settings).setOnClickListener(this);
        findViewById(R.id.menu_item_test_card).setOnClickListener(this);
        findViewById(R.id.menu_item_boost_card).setOnClickListener(this);
        // The root listens too, so a tap beside the items reaches onClick with an id that maps to
        // 0.
        setOnClickListener(this);
    }

    public void setOnMenuItemClickListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void setMainView(HealthChargeSlideView view) {
        mainView = view;
    }

    @Override
    public void onClick(View v) {
        setVisibility(GONE);
        int id = v.getId();
        // Settings maps to 5, the test card to 3 and the boost card to 4; any other view, such as
        // the background, gives 0, which skips the listener.
        int action = id == R.id.menu_item_settings ? 5 : id == R.id.menu_item_test_card ? 3
                : id == R.id.menu_item_boost_card ? 4 : 0;
        if (action != 0 && listener != null) {
            listener.setProgress(action);
        }
    }
}
