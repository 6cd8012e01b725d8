/*
 * Lazily created singleton that picks a torch driver once: the hardware service driver on listed
 * models, and the camera driver when the model is not listed or the hardware driver is
 * unsupported. turnOn runs the driver on a new background thread and posts its result to the main
 * thread, while isOn, turnOff and release call the driver directly on the caller's thread.
 */
package com.syvabex.lockscreen.flash;

import android.os.Build;
import android.view.SurfaceView;

import com.syvabex.lockscreen.LockerApp;

/**
 * Manager of the flash lamp, which including turn on, turn off and detect
 * current state
 */
public class FlashManager {

    // State of the asynchronous turn-on request
    private static final int IDLE = 0;
    private static final int BUSY = 1;

    private static final String[] HARDWARE_MODELS =
            new String[]{"MB525", "ME525", "MB526", "ME526", "ME525+", "ME811"};

    private static FlashManager instance;
    /**
     * IDLE or BUSY; only one turn-on request runs at a time.
     */
    int mState = IDLE;
    FlashDriver driver;

    private FlashManager() {
        if (isHardwareModel()) {
            driver = new HardwareFlashDriver();
        }
        if (driver == null || !driver.isSupported()) {
            driver = new CameraFlashDriver();
        }
    }

    public static FlashManager getInstance() {
        if (instance == null) {
            instance = new FlashManager();
        }
        return instance;
    }

    public boolean isOn() {
        return driver.isOn();
    }

    /**
     * A request made while another is running is not queued and gets false at once on the calling
     * thread. The cancel flag is checked only before posting, so cancelling after the post still
     * delivers the result. mState returns to IDLE after posting, whether or not a callback was
     * queued.
     */
    public void turnOn(final SurfaceView pView, final FlashCallback callback) {
        if (mState == IDLE) {
            mState = BUSY;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final boolean result = driver.turnOn(pView);
                    if (callback != null && !callback.cancelled) {
                        LockerApp.postOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(result);
                            }
                        });
                    }
                    mState = IDLE;
                }
            }).start();
        } else {
            if (callback != null && !callback.cancelled) {
                callback.onResult(false);
            }
        }
    }

    public boolean turnOff() {
        return driver.turnOff();
    }

    public void release() {
        driver.release();
    }

    private static boolean isHardwareModel() {
        String brand = Build.MODEL;
        if (brand != null) {
            for (String b : HARDWARE_MODELS) {
                if (brand.equals(b)) {
                    return true;
                }
            }
        }
        return false;
    }
}
