/*
 * Reusable settings row that inflates an icon, title, subtitle and checkbox into itself and
 * exposes a setter for each. Children are looked up in initViews before any XML attributes are
 * applied, since every setter writes to those child views. Pages toggle the row by flipping
 * getCheckBox and react through the listener given to setOnCheckedChangeListener; passing null
 * detaches it.
 */
package com.syvabex.lockscreen.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.Styleable;
import com.syvabex.lockscreen.ui.CommonRippleLinearLayout;

public class SettingItemView extends CommonRippleLinearLayout {

    private ImageView iconView;
    private TextView titleView;
    private TextView subTitleView;
    private CheckBox checkBox;

    public SettingItemView(Context context) {
        // With no attributes nothing is applied, so the checkbox keeps the visibility the inflated
        // layout gives it.
        super(context);
        initViews();
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        setupAttributeSet(attrs);
    }

    public SettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        setupAttributeSet(attrs);
    }

    private void initViews() {
        inflate(getContext(), R.layout.item_view_setting, this);
        iconView = (ImageView) findViewById(R.id.iv_setting_icon);
        titleView = (TextView) findViewById(R.id.tv_setting_title);
        subTitleView = (TextView) findViewById(R.id.tv_setting_subtitle);
        checkBox = (CheckBox) findViewById(R.id.tv_setting_checkbox);
    }

    private void setupAttributeSet(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, Styleable.SettingItemView);

        // attribute indices: 0 icon, 1 title, 2 subtitle, 3 checkbox visibility
        int iconResId = ta.getResourceId(0, 0);
        // A zero id means no icon attribute, so the layout's own image is left in place.
        if(iconResId != 0) {
            setIcon(iconResId);
        }

        // An absent title or subtitle yields null, which clears any text the layout set.
        setTitle(ta.getString(1));
        setSubTitle(ta.getString(2));
        // Defaults to false, so the checkbox is hidden unless the attribute turns it on.
        setCheckBoxVisible(ta.getBoolean(3, false));
    }

    public void setIcon(int iconResId) {
        iconView.setImageResource(iconResId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSubTitle(CharSequence subTitle) {
        subTitleView.setText(subTitle);
    }

    public void setCheckBoxVisible(boolean visible) {
        checkBox.setVisibility(visible? VISIBLE : GONE);
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener l) {
        checkBox.setOnCheckedChangeListener(l);
    }

    /**
     * Fragments compare this instance with the button passed to onCheckedChanged to tell rows
     * apart.
     */
    public CheckBox getCheckBox() {
        return checkBox;
    }

}
