/*
 * Callback that receives the theme list from WallpaperLoader.loadThemes on the main thread.
 */
package com.syvabex.lockscreen.wallpaper;

import java.util.List;

public interface ThemeLoadListener {
    void onThemesLoaded(List<WallpaperTheme> themes);
}
