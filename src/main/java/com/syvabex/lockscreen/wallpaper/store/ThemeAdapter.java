/*
 * Backs the theme grid with its own copy of the theme list, filled through setWallpapers, and
 * renders each entry as a ThemeItemView with a cycling background color, a poster bitmap, a title
 * and a select badge. The badge state is read from the owner's mPrefs, so those preferences must
 * be set before any view is built.
 */
package com.syvabex.lockscreen.wallpaper.store;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syvabex.lockscreen.wallpaper.WallpaperLoader;
import com.syvabex.lockscreen.wallpaper.WallpaperTheme;

import java.util.ArrayList;
import java.util.List;

class ThemeAdapter extends BaseAdapter {
    final WallpaperGridFragment owner;
    private List<WallpaperTheme> wallpapers = new ArrayList<WallpaperTheme>();

    ThemeAdapter(WallpaperGridFragment wallpaperGridFragment) {
        super();
        owner = wallpaperGridFragment;
    }

    @Override
    public Object getItem(int i) {
        return getWallpaper(i);
    }

    // Refreshes when the list differs from the copy. Themes compare as objects and each load
    // makes new ones, so every reload refreshes.
    void setWallpapers(List<WallpaperTheme> newWallpapers) {
        if (!wallpapers.equals(newWallpapers)) {
            wallpapers.clear();
            wallpapers.addAll(newWallpapers);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return wallpapers.size();
    }

    public WallpaperTheme getWallpaper(int i) {
        return wallpapers.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows its slot rather than its theme across
        // reloads.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View res = view;
        // A recycled view is reused as is, so every view the grid hands back must be a
        // ThemeItemView.
        if (view == null) {
            res = new ThemeItemView(owner.getActivity());
        }
        WallpaperTheme wallpaper = getWallpaper(i);
        ThemeItemView layout = (ThemeItemView) res;
        // Colors cycle by position: with 18 colors, item 20 uses index 2.
        layout.setBackgroundColor(WallpaperGridFragment.backgroundColors[i % WallpaperGridFragment.backgroundColors.length]);
        Bitmap posterBitmap = WallpaperLoader.loadDefaultBitmap(wallpaper.packageName);
        layout.setPosterBitmap(posterBitmap);
        layout.setTitle(wallpaper.title);
        if (wallpaper.isFromThisApp()) {
            layout.setSelectImg(View.GONE);
        } else {
            // The badge shows until a flag keyed by package name plus lastModified is stored as
            // false; a missing key defaults to visible, so a theme whose lastModified changes
            // shows the badge again.
            layout.setSelectImg(owner.mPrefs.getBoolean(wallpaper.packageName + wallpaper.lastModified, true) ? View.VISIBLE : View.GONE);
        }
        return res;
    }
}
