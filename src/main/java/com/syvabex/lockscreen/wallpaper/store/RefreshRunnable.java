/*
 * Runnable the grid fragment posts on the main thread for its delayed refresh; running it reloads
 * the theme list.
 */
package com.syvabex.lockscreen.wallpaper.store;

class RefreshRunnable implements Runnable {
    final WallpaperGridFragment owner;

    RefreshRunnable(WallpaperGridFragment wallpaperGridFragment) {
        owner = wallpaperGridFragment;
    }

    @Override
    public void run() {
        owner.loadWallpapers();
    }


}
