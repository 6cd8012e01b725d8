/*
 * Lazily creates one shared cleaner bound to the application context. It hands icon loading for
 * running processes to a background task that reports through a callback, and asks the system to
 * kill background processes by package name.
 */
package com.syvabex.lockscreen;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.syvabex.lockscreen.sysutil.BackgroundExecutor;

import java.util.List;

public class AppCleaner {

    Context mContext;
    private volatile static AppCleaner instance;

    /**
     * Double-checked locking on the volatile field builds the instance once; storing the
     * application context keeps a passed Activity from being retained.
     */
    public static AppCleaner getInstance(Context context) {
        if (null == instance) {
            synchronized (AppCleaner.class) {
                if (null == instance) {
                    instance = new AppCleaner(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private AppCleaner(Context context) {
        mContext = context;
    }

    public void loadAppIcons(CardsLoadListener callback) {
        BackgroundExecutor.getExecutor().execute(new LoadAppIconsTask(this, callback));
    }

    /**
     * Returns null when the package is not installed, so callers must skip null icons.
     */
    public Drawable loadAppIcon(PackageManager packageManager, String packageName) {
        Drawable icon = null;
        try {
            icon = packageManager.getApplicationInfo(packageName, 0).loadIcon(packageManager);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return icon;
    }

    public int killBackgroundApps(final List<String> processes) {
        int cleared = 0;

        if (processes == null || processes.isEmpty()) {
            return cleared;
        }

        final PackageManager packageManager = mContext.getPackageManager();
        int check = packageManager.checkPermission(
                Manifest.permission.KILL_BACKGROUND_PROCESSES, mContext.getPackageName());
        // Without the permission nothing is killed and the full list size is returned, the same
        // value a fully successful run gives.
        if (check != PackageManager.PERMISSION_GRANTED) {
            return processes.size();
        }
        final ActivityManager activityManager = (ActivityManager)
                mContext.getSystemService(Context.ACTIVITY_SERVICE);

        // cleared counts only calls that returned normally; a throw for one name is printed and
        // the loop continues, so two failures out of five give 3.
        for (String process : processes) {
            try {
                activityManager.killBackgroundProcesses(process);
                cleared++;
            } catch (Throwable ignore) {
                ignore.printStackTrace();
            }
        }
        return cleared;
    }

}
