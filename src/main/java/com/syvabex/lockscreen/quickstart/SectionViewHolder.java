/*
 * Holds one section row's title view, app grid and grid adapter, so recycled rows in
 * QuickStartPresenter's list reuse them.
 */
package com.syvabex.lockscreen.quickstart;

import android.widget.GridView;
import android.widget.TextView;

class SectionViewHolder {
    final TextView title;
    final GridView gridView;
    final AppGridAdapter gridAdapter;
    SectionViewHolder(TextView title, GridView gridView, AppGridAdapter gridAdapter) {
        this.title = title;
        this.gridView = gridView;
        this.gridAdapter = gridAdapter;
    }
}
