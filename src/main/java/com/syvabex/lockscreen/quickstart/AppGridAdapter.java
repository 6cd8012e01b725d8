/*
 * Grid adapter that lists apps from a list handed to it. Each cell shows an icon and a label, and
 * is marked when its package already fills a slot in the presenter's selected-apps panel. Tapping
 * a cell asks that panel to add the app with a fly-in animation, and the cell's marking is
 * refreshed only when the add succeeds.
 */
package com.syvabex.lockscreen.quickstart;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.sysutil.AppInfo2;

import java.util.ArrayList;
import java.util.List;

class AppGridAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private final List<AppInfo2> items = new ArrayList<>();
    final QuickStartPresenter controller;

    AppGridAdapter(QuickStartPresenter controller) {
        this.controller = controller;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * reach the grid until setItems runs again.
     */
    void setItems(List<AppInfo2> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppInfo2 appInfo = items.get(position);
        IconViewHolder holder;
        // A recycled cell already carries its holder as its tag, so the child views are looked up
        // only once per inflated cell.
        if (convertView == null) {
            convertView = LockerApp.getLayoutInflater().inflate(R.layout.lk_qs_grid_item, parent, false);
            holder = new IconViewHolder(
                    (ImageView) convertView.findViewById(android.R.id.icon),
                    (TextView) convertView.findViewById(android.R.id.text1),
                    convertView.findViewById(android.R.id.icon1)
            );
            convertView.setTag(holder);
        } else {
            holder = (IconViewHolder) convertView.getTag();
        }
        holder.icon.setBackgroundDrawable(appInfo.getIcon());
        holder.label.setText(appInfo.getLabel());

        // Selection is checked on every bind because a recycled cell may still show the previous
        // app's marker and background.
        updateItemState(convertView, appInfo.packageName);

        return convertView;
    }

    /**
     * When the package is in the panel, shows the icon1 overlay and the pressed background;
     * otherwise hides the overlay and restores the selector. Views without a holder tag are left
     * untouched.
     */
    private void updateItemState(View convertView, String pkg) {
        final IconViewHolder holder = (IconViewHolder) convertView.getTag();
        if (holder != null) {
            final boolean isSelected = controller.sectionIndex.isSelected(pkg);
            holder.container.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            convertView.setBackgroundResource(isSelected ?
                    R.drawable.lk_qs_setting_grid_item_pressed
                    :
                    R.drawable.lk_qs_grid_selector);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppInfo2 appInfo2 = items.get(position);
        final boolean added = controller.sectionIndex.addAppWithAnimation(appInfo2, view.findViewById(android.R.id.icon));
        // A false result means no empty slot came first or the app was already selected, so the
        // cell keeps its current look.
        if (added) {
            String pkg = items.get(position).packageName;
            updateItemState(view, pkg);
        }
    }
}
