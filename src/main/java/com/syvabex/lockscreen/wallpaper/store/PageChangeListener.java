/*
 * Moves the store fragment's underline indicator in step with pager scrolling and marks the
 * matching tab when a page is selected, reading the owner's lineIndicator and tabWidth.
 */
package com.syvabex.lockscreen.wallpaper.store;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final WallpaperStoreFragment owner;

    PageChangeListener(WallpaperStoreFragment wallpaperStoreFragment) {
        owner = wallpaperStoreFragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) owner.lineIndicator.getLayoutParams();
        // The offset is the fractional page position times the tab width; e.g. position 1, offset
        // 0.5 and tabWidth 270 give 405 px, halfway between the second and third tabs.
        params.leftMargin = (int) ((position + positionOffset) * owner.tabWidth);
        owner.lineIndicator.setLayoutParams(params);
    }

    @Override
    public void onPageSelected(int position) {
        owner.selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


}
