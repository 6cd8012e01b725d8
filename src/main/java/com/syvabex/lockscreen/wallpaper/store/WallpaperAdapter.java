/*
 * Feeds a grid with WallpaperItemView cells built from a list of WallpaperInfo. Each cell shows
 * its thumbnail over a background color chosen by its position.
 */
package com.syvabex.lockscreen.wallpaper.store;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syvabex.lockscreen.wallpaper.requester.ListResponseData.WallpaperInfo;

import java.util.ArrayList;
import java.util.List;

class WallpaperAdapter extends BaseAdapter {

    final WallpaperListFragment fragment;

    WallpaperAdapter(WallpaperListFragment f) {
        fragment = f;
    }

    private List<WallpaperInfo> wallpapers = new ArrayList<>();

    @Override
    public Object getItem(int position) {
        return getWallpaper(position);
    }

    /**
     * The list is replaced only when its size differs. The requester only ever appends, so a
     * change in size signals new items. newList must not be null.
     */
    public void setWallpapers(List<WallpaperInfo> newList) {
        if (wallpapers.size() != newList.size()) {
            this.wallpapers = newList;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return wallpapers.size();
    }

    public WallpaperInfo getWallpaper(int position) {
        return wallpapers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WallpaperItemView wallpaperItem = null;
        if (convertView != null) {
            // A recycled view is cast to WallpaperItemView, the only view type this adapter
            // creates.
            wallpaperItem = (WallpaperItemView) convertView;
        } else {
            wallpaperItem = new WallpaperItemView(fragment.getActivity());
        }
        // Colors repeat every BG_COLORS.length positions; with 18 colors, position 20 gets index
        // 2.
        wallpaperItem.setBackgroundColor(WallpaperListFragment.BG_COLORS[position % WallpaperListFragment.BG_COLORS.length]);

        wallpaperItem.setPosterUrl(getWallpaper(position).getThumbnail());
        return wallpaperItem;
    }
}
