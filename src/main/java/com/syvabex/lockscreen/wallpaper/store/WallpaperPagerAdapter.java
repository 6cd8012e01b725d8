/*
 * Supplies the store's four pages: a theme grid at position 0 and, at positions 1 to 3, list pages
 * configured with setType values 4, 2 and 3.
 */
package com.syvabex.lockscreen.wallpaper.store;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.syvabex.lockscreen.base.BaseFragment;

class WallpaperPagerAdapter extends FragmentPagerAdapter {
    final WallpaperStoreFragment owner;

    public WallpaperPagerAdapter(WallpaperStoreFragment wallpaperStoreFragment, FragmentManager fm) {
        super(fm);
        owner = wallpaperStoreFragment;
    }

    @Override
    public Fragment getItem(int i) {
        BaseFragment fragment = null;
        switch (i) {
            case 0:
                fragment = new WallpaperGridFragment();
                break;
            case 1:
                fragment = new WallpaperListFragment();
                ((WallpaperListFragment) fragment).setType(4);
                break;
            case 2:
                fragment = new WallpaperListFragment();
                ((WallpaperListFragment) fragment).setType(2);
                break;
            case 3:
                fragment = new WallpaperListFragment();
                ((WallpaperListFragment) fragment).setType(3);
                break;
            // With getCount fixed at 4 this branch is not reached; any other index returns null.
            default:
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the four tab views, and the quarter-screen tab width, in
        // WallpaperStoreFragment.
        return 4;
    }
}
