/*
 * Inflates a small button layout into a FrameLayout and sends any click listener to the inner
 * lk_right view, so clicks register only on that child.
 */
package com.syvabex.lockscreen.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syvabex.lockscreen.R;

public class DuMoreImageView extends FrameLayout {

    private ImageView icon;

    public DuMoreImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DuMoreImageView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.lk_more_btn_view, this);
        icon = (ImageView) findViewById(R.id.lk_icon);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Overridden so the listener goes to the child; the container itself never receives it.
        findViewById(R.id.lk_right).setOnClickListener(l);
    }
}
