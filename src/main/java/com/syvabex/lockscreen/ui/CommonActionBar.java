/*
 * Inflates a fixed action bar layout into this FrameLayout and exposes a title, a left icon and a
 * right icon. When the bar is built from XML, styled attributes fill the icons, the title and the
 * background, but only after the child views have been looked up. The plain constructor skips
 * attributes entirely. Click listeners attach to the lk_left and lk_right containers, not to the
 * icon views themselves.
 */
package com.syvabex.lockscreen.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.Styleable;

/**
 * Common Action Bar View with a left icon, an optional right icon and a title.
 *
 * @see Styleable#CommonActionBar
 */
public class CommonActionBar extends FrameLayout {

    private TextView titleView;
    private ImageView leftIcon;
    private ImageView rightIcon;

    public CommonActionBar(Context context) {
        super(context);
        initViews();
    }

    public CommonActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initViews must run first because setupAttribute writes into the child views it looks up;
        // in the other order the fields would still be null.
        initViews();
        setupAttribute(attrs);
    }

    private void setupAttribute(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, Styleable.CommonActionBar);
        // Index 0 is the left drawable; a resource id of 0 means unset, so the icon keeps whatever
        // image the layout gives it.
        int leftDrawableId = typedArray.getResourceId(0, 0);
        if (leftDrawableId != 0) {
            leftIcon.setImageResource(leftDrawableId);
        }
        int rightDrawableId = typedArray.getResourceId(1, 0);
        if (rightDrawableId != 0) {
            // The right container is made visible only when a right drawable is given; otherwise
            // its visibility stays as inflated.
            findViewById(R.id.lk_right).setVisibility(VISIBLE);
            rightIcon.setImageResource(rightDrawableId);
        }
        // Index 2 is the title; when the attribute is absent getString returns null and the title
        // shows empty text.
        titleView.setText(typedArray.getString(2));
        int bgColor = typedArray.getColor(3, 0);
        // A color of 0 is treated as unset, so a fully transparent background cannot be applied
        // through this attribute.
        if (bgColor != 0) {
            View rootView = findViewById(R.id.lk_root_view);
            rootView.setBackgroundColor(bgColor);
        }
        typedArray.recycle();
    }

    private void initViews() {
        // Passing this as the root attaches the inflated views as children, which is what lets the
        // findViewById calls below find them.
        inflate(getContext(), R.layout.view_common_action_bar, this);
        titleView = (TextView) findViewById(R.id.lk_title);
        leftIcon = (ImageView) findViewById(R.id.lk_left_icon);
        rightIcon = (ImageView) findViewById(R.id.lk_right_icon);
    }

    public void setOnLeftClickListener(OnClickListener listener) {
        View view = findViewById(R.id.lk_left);
        view.setOnClickListener(listener);
    }

    public void setOnRightClickListener(OnClickListener listener) {
        View view = findViewById(R.id.lk_right);
        view.setOnClickListener(listener);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(int stringId) {
        titleView.setText(stringId);
    }

    public void setmRightViewVisible(int visibility) {
        // Both the container and the icon are set, so one call brings back both even if only one
        // of them was hidden.
        findViewById(R.id.lk_right).setVisibility(visibility);
        rightIcon.setVisibility(visibility);
    }
}
