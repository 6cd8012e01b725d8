/*
 * Starts the still-image camera from the lock screen and decides when the lock screen is hidden
 * around it. Without security, the camera starts at once and the swipe end hides the lock screen.
 * With security on legacy Android, it registers with AppWatcher and hides only once the camera
 * package is in front and the swipe has finished, while a 5-second timeout restores the views if
 * the camera never arrives; leaving the camera shows the lock screen again and resets the state.
 * With security on newer Android, the camera starts only after an unlock, through runAfterUnlock.
 */
package com.syvabex.lockscreen;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.nineoldandroids.view.ViewHelper;
import com.syvabex.lockscreen.security.LockPasswordUtils;
import com.syvabex.lockscreen.sysutil.AppLaunchListener;
import com.syvabex.lockscreen.sysutil.AppWatcher;
import com.syvabex.lockscreen.sysutil.ToastUtils;

import java.util.List;

class CameraLauncher implements AppLaunchListener {
    final LockScreenManager screen;
    /**
     * Posted by launchCamera and removed by tryFinishCameraTransition, so it runs only if the
     * camera never comes to the front in time.
     */
    private Runnable timeoutTask;
    /**
     * Package of the camera activity picked by createCameraIntent; AppWatcher callbacks compare
     * against it, and onAppLeft clears it.
     */
    private String cameraPackage;
    /**
     * Set when the swipe ends; together with cameraStarted it gates tryFinishCameraTransition, and
     * either event may come first.
     */
    private boolean unlockRequested;
    private boolean cameraStarted;

    CameraLauncher(LockScreenManager screenManager) {
        screen = screenManager;
        // restores the lock screen if the camera did not start in time
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                ViewHelper.setY(screen.contentView, 0);
                screen.contentView.clearAnimation();
                screen.slideView.setCameraMode(false);
            }
        };
    }

    void launchCamera() {
        if (LockPasswordUtils.isSecurityEnabled()) {
            // With security on newer Android nothing starts here; onCameraSwipeEnd starts the
            // camera after the unlock instead.
            if (AppWatcher.isLegacyAndroid()) {
                AppWatcher.getInstance(LockerApp.instance).addListener(this);
                // 5000 ms for the camera to report itself through onAppEntered before timeoutTask
                // puts the content view back.
                LockerApp.postOnMainThreadDelayed(timeoutTask, 5000);
                LockerApp.instance.startActivity(createCameraIntent());
            }
        } else {
            LockerApp.instance.startActivity(createCameraIntent());
        }
    }

    void onCameraSwipeEnd() {
        unlockRequested = true;
        if (LockPasswordUtils.isSecurityEnabled()) {
            if (AppWatcher.isLegacyAndroid()) {
                // Hides only if onAppEntered already saw the camera; if not, onAppEntered finishes
                // the transition when it arrives.
                tryFinishCameraTransition();
            } else {
                screen.slideView.setCameraMode(true);
                ViewHelper.setTranslationY(screen.contentView, 0);
                screen.contentView.clearAnimation();

                screen.runAfterUnlock(new Runnable() {
                    @Override
                    public void run() {
                        LockerApp.instance.startActivity(createCameraIntent());
                    }
                });
            }
        } else {
            screen.hideLockScreen();
            ViewHelper.setY(screen.contentView, 0);
            screen.contentView.clearAnimation();
        }
    }

    Intent createCameraIntent() {
        Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PackageManager packageManager = LockerApp.instance.getPackageManager();
        // The first default-matching activity is pinned as an explicit component, and its package
        // is saved for the foreground checks.
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfoList != null && resolveInfoList.size() > 0) {
            ActivityInfo info = resolveInfoList.get(0).activityInfo;
            if (info != null) {
                cameraPackage = info.packageName;
                intent.setClassName(cameraPackage, info.name);
            }
        } else {
            ToastUtils.showToastRes(LockerApp.instance, R.string.lk_camera_open_failed);
        }
        return intent;
    }

    @Override
    public void onAppEntered(String name) {
        if (!TextUtils.isEmpty(cameraPackage) && cameraPackage.equals(name)) {
            cameraStarted = true;
            tryFinishCameraTransition();
        }
    }

    @Override
    public void onAppLeft(String name) {
        // Fires once the camera leaves the front; after the lock screen returns, the listener is
        // removed and all three flags are reset for the next launch.
        if (!TextUtils.isEmpty(cameraPackage) && cameraPackage.equals(name)) {
            screen.showLockScreen();
            AppWatcher.getInstance(LockerApp.instance).removeListener(this);

            cameraPackage = null;
            unlockRequested = false;
            cameraStarted = false;
        }
    }

    private void tryFinishCameraTransition() {
        if (cameraStarted && unlockRequested) {
            // Dropping the timeout stops it from resetting the views after the lock screen has
            // already been hidden.
            LockerApp.removeFromMainThread(timeoutTask);

            screen.hideLockScreen();
            ViewHelper.setY(screen.contentView, 0);
            screen.contentView.clearAnimation();
        }
    }

}
