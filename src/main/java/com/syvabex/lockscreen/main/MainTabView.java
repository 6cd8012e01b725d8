/*
 * A tab item that inflates an icon and a title into itself and fills them from XML attributes. It
 * passes its selected state down to both children so that their selector drawables and colors
 * follow the tab.
 */
package com.syvabex.lockscreen.main;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.Styleable;
import com.syvabex.lockscreen.ui.CommonRippleLinearLayout;

public class MainTabView extends CommonRippleLinearLayout {

    private ImageView iconView;
    private TextView titleView;

    public MainTabView(Context context) {
        super(context);
        init();
    }

    /**
     * The XML constructors also apply the attributes; the code-only constructor keeps whatever
     * icon and title the inflated layout has.
     */
    public MainTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        applyAttributes(attrs);
    }

    public MainTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        applyAttributes(attrs);
    }

    private void init() {
        inflate(getContext(), R.layout.view_main_tab, this);
        titleView = (TextView) findViewById(R.id.tv_title);
        iconView = (ImageView) findViewById(R.id.iv_icon);
    }

    private void applyAttributes(AttributeSet attrs) {
        Context context = getContext();
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.MainTabView);
        // index 0: icon resource, index 1: title text
        int iconResId = a.getResourceId(0, 0);
        // A resource id of 0 means the attribute is absent, so the layout's default icon stays.
        if (iconResId != 0) {
            iconView.setImageResource(iconResId);
        }
        String text = a.getString(1);
        // A missing or empty title leaves the layout's text in place.
        if (!TextUtils.isEmpty(text)) {
            titleView.setText(text);
        }
        // The TypedArray must be recycled after all reads and must not be used afterwards.
        a.recycle();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        iconView.setSelected(selected);
        titleView.setSelected(selected);
    }
}
