/*
 * Reads wallpaper images and theme descriptions from installed packages. loadBitmap opens an asset
 * under the wallpaper/ folder of a given package. loadThemes scans installed apps on a worker
 * thread and uses loadThemeInfo to keep each app whose manifest metadata names a
 * locker_theme_cover. It then hands the resulting list to the listener on the main thread.
 */
package com.syvabex.lockscreen.wallpaper;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.sysutil.AppInfo2;
import com.syvabex.lockscreen.sysutil.AppInfoLookup;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class WallpaperLoader {

    public static Bitmap loadBitmap(String packageName, String fileName) {
        Bitmap result = null;
        try {
            // An empty or null package name falls back to this app's own package, so callers can
            // read this app's own wallpaper assets.
            if(TextUtils.isEmpty(packageName)) {
                packageName = LockerApp.instance.getPackageName();
            }
            Resources res = LockerApp.instance.getPackageManager().getResourcesForApplication(packageName);
            AssetManager am = res.getAssets();
            // The path is relative to the package's assets root; a missing file raises IOException
            // and the method returns null.
            InputStream is = am.open("wallpaper/" + fileName);
            // decodeStream yields null when the data is not a decodable image, so callers must
            // handle null even when no exception occurs.
            result = BitmapFactory.decodeStream(is);
            is.close();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Bitmap loadDefaultBitmap(String packageName) {
        return loadBitmap(packageName, "1.jpg");
    }

    public static void loadThemes(final ThemeLoadListener listener) {
        // Package queries run off the main thread; the list is built only here and published once
        // through postOnMainThread, so the listener sees it after the scan is complete.
        new Thread(){
            public void run() {
                super.run();
                final List<WallpaperTheme> themes = new ArrayList<WallpaperTheme>();
                List<AppInfo2> list = AppInfoLookup.getApps(true);
                for(AppInfo2 info : list) {
                    WallpaperTheme theme = loadThemeInfo(info.packageName);
                    if(theme != null) {
                        themes.add(theme);
                    }
                }

                LockerApp.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null listener is allowed; the scan still runs and its result is
                        // dropped.
                        if(listener != null) {
                            listener.onThemesLoaded(themes);
                        }
                    }
                });

            }

        }.start();

    }
    /**
     * Returns null when the package is not found, has no metadata, or has an empty
     * locker_theme_cover value; otherwise it fills in the cover path, package, label and install
     * time.
     */
    static WallpaperTheme loadThemeInfo(String packageName) {
        WallpaperTheme theme = null;
        try {
            ApplicationInfo info = LockerApp.instance.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if(info != null && info.metaData != null) {
                String cover = info.metaData.getString("locker_theme_cover");
                if(!TextUtils.isEmpty(cover)) {
                    theme = new WallpaperTheme();
                    theme.filePath = cover;
                    theme.packageName = packageName;
                    theme.title = info.loadLabel(LockerApp.instance.getPackageManager()).toString();
                    AppInfo2 appInfo = AppInfoLookup.getEntry(packageName);
                    if(appInfo != null) {
                        PackageInfo pkgInfo = appInfo.getPackageInfo();
                        if(pkgInfo != null) {
                            // lastModified keeps its default value when AppInfoLookup has no entry
                            // or no package info for this package.
                            theme.lastModified = pkgInfo.firstInstallTime;
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return theme;
    }
}
