/*
 * Package-private contract shared by the hardware-service and camera torch drivers that
 * FlashManager chooses between.
 */
package com.syvabex.lockscreen.flash;

import android.view.SurfaceView;

abstract class FlashDriver {

    abstract boolean isSupported();

    abstract boolean isOn();

    abstract boolean turnOn(SurfaceView surfaceView);

    abstract boolean turnOff();

    abstract void release();
}
