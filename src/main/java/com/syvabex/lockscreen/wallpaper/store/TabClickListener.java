/*
 * Switches the store pager to the page whose index is stored as a string tag on the clicked tab
 * view.
 */
package com.syvabex.lockscreen.wallpaper.store;

import android.view.View;

class TabClickListener implements View.OnClickListener {

    final WallpaperStoreFragment owner;

    TabClickListener(WallpaperStoreFragment wallpaperStoreFragment) {
        owner = wallpaperStoreFragment;
    }

    @Override
    public void onClick(View v) {
        final String val = (String) v.getTag();
        // Integer.valueOf throws NumberFormatException if the tag is null or not a decimal string.
        Integer index = Integer.valueOf(val);
        owner.viewPager.setCurrentItem(index);
    }


}
