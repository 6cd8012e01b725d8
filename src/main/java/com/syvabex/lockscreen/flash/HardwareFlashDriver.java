/*
 * Torch driver that reaches the platform "hardware" service by reflection: the constructor gets
 * the service binder through ServiceManager, converts it with IHardwareService.Stub.asInterface
 * and resolves its getFlashlightEnabled and setFlashlightEnabled methods. A failure at any step
 * marks the driver unsupported, and FlashManager then uses the camera driver instead.
 */
package com.syvabex.lockscreen.flash;

import android.os.IBinder;
import android.view.SurfaceView;

import java.lang.reflect.Method;

class HardwareFlashDriver extends FlashDriver {

    private Object hwSvr = null;
    private Method getFlashlightEnabled = null;
    private Method setFlashlightEnabled = null;
    /**
     * Stays true unless a lookup step throws; isSupported reports it.
     */
    private boolean enabled = true;

    public HardwareFlashDriver() {
        try {
            Method getServiceMethod = Class.forName(
                    "android.os.ServiceManager").getMethod("getService", new Class[]{String.class});
            IBinder b = (IBinder) getServiceMethod.invoke(null, new Object[]{"hardware"});
            Method asInterfaceMethod = Class.forName("android.os.IHardwareService$Stub")
                    .getMethod("asInterface", new Class[]{IBinder.class});
            hwSvr = asInterfaceMethod.invoke(null, new Object[]{b});
            Class<?> noparams[] = {};
            Class[] boolparam = {boolean.class};
            Class<?> cls = hwSvr.getClass();
            getFlashlightEnabled = cls.getMethod("getFlashlightEnabled", noparams);
            setFlashlightEnabled = cls.getMethod("setFlashlightEnabled", boolparam);
        } catch (Exception e) {
            enabled = false;
        }
    }

    @Override
    boolean isSupported() {
        return enabled;
    }

    @Override
    boolean isOn() {
        // Any invocation error, including methods that were never resolved, reads as off.
        boolean result = false;
        try {
            Object ret = getFlashlightEnabled.invoke(hwSvr);
            result = ret.equals(true);
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    boolean turnOn(SurfaceView surfaceView) {
        // The surface is ignored; false comes back only when the reflective call throws.
        boolean result = true;
        try {
            setFlashlightEnabled.invoke(hwSvr, new Object[]{true});
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    @Override
    boolean turnOff() {
        boolean result = true;
        try {
            setFlashlightEnabled.invoke(hwSvr, new Object[]{false});
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    @Override
    void release() {
        // Release only switches the light off; this driver holds nothing else to free.
        if (isOn()) {
            turnOff();
        }
    }
}
