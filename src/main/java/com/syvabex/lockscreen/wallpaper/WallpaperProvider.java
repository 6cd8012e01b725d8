/*
 * Lists, saves, deletes and decodes wallpaper files through static methods; the instance only
 * wraps the loader's cancel. init copies bundled assets into the files folder. The list methods
 * return each file as a map holding its absolute path under "fPath". loadWallpaper decodes the
 * path saved in LockerPrefs and caches the bitmap under that path, so getWallpaperBitmap sees any
 * later change to the preference.
 */
package com.syvabex.lockscreen.wallpaper;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.LockerPrefs;
import com.syvabex.lockscreen.ad.toolbox.ImageLoaderProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The wallpaper store. The default wallpapers come from the app's assets/wallpaper; the first is
 * copied to files/defaultwallpager, which marks it, the others to files/wallpaper. Downloaded ones
 * are kept under the app data folder in "online", pictures cropped from the gallery in "local". The current wallpaper is the path in LockerPrefs;
 * an empty path means the first default.
 */
public class WallpaperProvider {
    private static final String ASSET_DIR = "wallpaper";
    private static final String DEFAULT_DIR = "defaultwallpager";
    /**
     * Same name as ASSET_DIR, but it is resolved under the files folder, not the assets.
     */
    private static final String OTHER_DEFAULTS_DIR = "wallpaper";
    private static final int COLUMNS = 3;

    /**
     * Grid cell size: a third of the screen width, with the screen's aspect; a 1080 by 1920 screen
     * gives 360 by 640.
     */
    public static final int itemWidth;
    public static final int itemHeight;

    private static final WallpaperProvider instance = new WallpaperProvider();
    private static Bitmap wallpaperBitmap;
    /** The wallpaper path that wallpaperBitmap was decoded for. */
    private static String wallpaperBitmapKey;
    private static DisplayImageOptions displayOptions;

    static {
        DisplayMetrics metrics = LockerApp.instance.getResources().getDisplayMetrics();
        itemWidth = metrics.widthPixels / COLUMNS;
        // Math.max keeps a zero width from dividing by zero.
        itemHeight = itemWidth * metrics.heightPixels / Math.max(1, metrics.widthPixels);
    }

    public static WallpaperProvider getInstance() {
        return instance;
    }

    public static ImageLoader getImageLoader() {
        return ImageLoaderProvider.getImageLoader(LockerApp.instance);
    }

    public static synchronized DisplayImageOptions getDisplayOptions() {
        if (displayOptions == null) {
            // RGB_565 uses two bytes per pixel and no alpha, half the memory of ARGB_8888.
            displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        }
        return displayOptions;
    }

    public void cancelDisplay(ImageView view) {
        getImageLoader().cancelDisplayTask(view);
    }

    /**
     * Copies each bundled wallpaper once to its folder, so all wallpapers are files.
     */
    public static void init() {
        String[] names;
        try {
            names = LockerApp.instance.getAssets().list(ASSET_DIR);
        } catch (IOException e) {
            // Without an asset list nothing is copied, and the lists then hold only files that are
            // already there.
            return;
        }
        File first = new File(LockerApp.instance.getFilesDir(), DEFAULT_DIR);
        File others = new File(LockerApp.instance.getFilesDir(), OTHER_DEFAULTS_DIR);
        if (names == null || !(first.isDirectory() || first.mkdirs()) || !(others.isDirectory() || others.mkdirs())) {
            return;
        }
        // Sorting fixes which asset comes first: the alphabetically first name is copied to the
        // default folder.
        Arrays.sort(names);
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            File target = new File(i == 0 ? first : others, name);
            // Existing copies are kept, so each asset is copied only once and later runs only
            // check for the file.
            if (target.exists()) {
                continue;
            }
            try (InputStream in = LockerApp.instance.getAssets().open(ASSET_DIR + "/" + name);
                 OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                // A partial file is removed, so the next init tries that asset again.
                target.delete();
            }
        }
    }

    public static List<Map<String, Object>> getDefaultWallpapers() {
        // Calling init first ensures the copies exist; the DEFAULT_DIR file is listed first, so
        // index 0 is the first default.
        init();
        List<Map<String, Object>> list = listFiles(new File(LockerApp.instance.getFilesDir(), DEFAULT_DIR), false);
        list.addAll(listFiles(new File(LockerApp.instance.getFilesDir(), OTHER_DEFAULTS_DIR), false));
        return list;
    }

    /** Downloaded wallpapers, newest first. */
    public static List<Map<String, Object>> getDownloadedWallpapers() {
        return listFiles(getDir(false), true);
    }

    /** The defaults followed by the downloads, in the order My Wallpapers shows them. */
    public static List<Map<String, Object>> getLocalWallpapers() {
        List<Map<String, Object>> list = getDefaultWallpapers();
        list.addAll(getDownloadedWallpapers());
        return list;
    }

    /** Pictures cropped from the gallery, newest first. */
    public static List<Map<String, Object>> getThemeWallpapers() {
        return listFiles(getDir(true), true);
    }

    public static void deleteWallpaper(File file) {
        // Only a successful delete of the current wallpaper clears the saved path, and
        // loadWallpaper then falls back to the first default.
        if (file.delete() && file.getAbsolutePath().equals(LockerPrefs.getWallpaperFilePath())) {
            LockerPrefs.setWallpaperFilePath("");
        }
    }

    /**
     * Saves the bitmap as a new JPEG, in "local" for a gallery picture or "online" for a
     * download, and returns its path, or "" when it could not be written.
     */
    public static String saveBitmap(Bitmap bitmap, boolean local) {
        if (bitmap == null) {
            return "";
        }
        File dir = getDir(local);
        if (!(dir.isDirectory() || dir.mkdirs())) {
            return "";
        }
        // The name is the current time in milliseconds, which lets listFiles order saved files by
        // age.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            file.delete();
            return "";
        }
        // An absolute path is the form that deleteWallpaper compares with the saved path.
        return file.getAbsolutePath();
    }

    /** Saves the bitmap and makes it the lock screen's wallpaper; returns its path or "". */
    public static String saveWallpaperBitmap(Bitmap bitmap, boolean local) {
        String path = saveBitmap(bitmap, local);
        if (!TextUtils.isEmpty(path)) {
            LockerPrefs.setWallpaperFilePath(path);
        }
        return path;
    }

    public static String getWallpaperKey() {
        return LockerPrefs.getWallpaperFilePath();
    }

    /**
     * Decodes the current wallpaper at about screen size; a missing file falls back to the first
     * default. Null when nothing could be decoded.
     */
    public static Bitmap loadWallpaper() {
        String path = getWallpaperKey();
        Bitmap bitmap = TextUtils.isEmpty(path) ? null : decodeScaled(path);
        if (bitmap == null) {
            List<Map<String, Object>> defaults = getDefaultWallpapers();
            if (!defaults.isEmpty()) {
                bitmap = decodeScaled(defaults.get(0).get("fPath").toString());
            }
        }
        if (bitmap != null) {
            wallpaperBitmap = bitmap;
            // The key is the saved path even when the fallback was decoded, so an empty or
            // unreadable path keeps matching the cache until the preference changes.
            wallpaperBitmapKey = path;
        }
        return bitmap;
    }

    public static Bitmap getWallpaperBitmap() {
        // A preference change since the last decode misses the cache and decodes again, which also
        // replaces the cache.
        return wallpaperBitmap != null && TextUtils.equals(wallpaperBitmapKey, getWallpaperKey())
                ? wallpaperBitmap : loadWallpaper();
    }

    /**
     * A file path for file: and MediaStore content: URIs; null when the URI has none.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            // file: URIs give their path directly; any other URI is looked up in the MediaStore
            // DATA column.
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // try-with-resources skips close for a null cursor, which the query may return.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException when the result has no
                // DATA column.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        }
        return null;
    }

    private static File getDir(boolean local) {
        return new File(LockerApp.getAppDataDir(), local ? "local" : "online");
    }

    private static List<Map<String, Object>> listFiles(File dir, final boolean newestFirst) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        File[] files = dir.listFiles();
        // A missing folder, or a path that is not a directory, gives an empty list.
        if (files == null) {
            return list;
        }
        // Saved files are named by their time, so the name order is the age order.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Plain string order on names: given "100.jpg" and "200.jpg", newest-first puts
                // "200.jpg" first.
                return newestFirst ? b.getName().compareTo(a.getName()) : a.getName().compareTo(b.getName());
            }
        });
        for (File file : files) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("fPath", file.getAbsolutePath());
            list.add(map);
        }
        return list;
    }

    private static Bitmap decodeScaled(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A file that is missing or is not an image leaves outWidth at -1, so nothing is decoded.
        if (options.outWidth <= 0) {
            return null;
        }
        DisplayMetrics metrics = LockerApp.instance.getResources().getDisplayMetrics();
        int sample = 1;
        // Doubles the sample while the halved image still covers the screen on both sides: a 4320
        // by 7680 image on a 1080 by 1920 screen gets 4 and decodes at 1080 by 1920.
        while (options.outWidth / (sample * 2) >= metrics.widthPixels
                && options.outHeight / (sample * 2) >= metrics.heightPixels) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
