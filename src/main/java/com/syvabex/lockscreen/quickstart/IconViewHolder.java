/*
 * Holder for one app item's icon, label and container views, set once in the constructor.
 */
package com.syvabex.lockscreen.quickstart;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of an app item.
 */
class IconViewHolder {
   final ImageView icon;
   final TextView label;
   final View container;

    IconViewHolder(ImageView icon, TextView textView, View container) {
        this.icon = icon;
        this.label = textView;
        this.container = container;
    }
}
