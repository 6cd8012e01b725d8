/*
 * Torch driver over the legacy Camera API: turnOn opens the camera once, keeps it in sCamera,
 * attaches an optional preview surface, switches the flash to torch mode and, except on listed
 * models, starts the preview. turnOff switches the flash off and stops the preview, fully
 * releasing the camera only on Lollipop and later. sIsOn records the last successful switch.
 */
package com.syvabex.lockscreen.flash;

import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceView;

class CameraFlashDriver extends FlashDriver {

    // Models on which the preview is not started for the torch
    private static final String[] TORCH_BLOCKED_MODELS = new String[]{
            "GT-I9103"
    };
    private Camera sCamera;
    private boolean sIsOn;
    /**
     * Evaluated once per driver from Build.MODEL; when true the preview is neither started nor
     * stopped.
     */
    private boolean sPassPreview = isNoPreviewModel();

    @Override
    boolean isSupported() {
        return true;
    }

    @Override
    boolean isOn() {
        return sIsOn;
    }

    @Override
    boolean turnOn(SurfaceView flashSurface) {
        // Recorded before opening, so the catch below can tell a failing reused camera apart from
        // a failure to open one.
        boolean isCameraExist = sCamera != null;
        try {
            if (sCamera == null) {
                sCamera = Camera.open();
                if (flashSurface != null) {
                    // A surface that cannot be attached is ignored and the torch is still
                    // attempted.
                    try {
                        sCamera.setPreviewDisplay(flashSurface.getHolder());
                    } catch (Exception e) {
                    }
                }
            }
            final Camera.Parameters p = sCamera.getParameters();
            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            sCamera.setParameters(p);

            if (!sPassPreview && sCamera != null) {
                sCamera.startPreview();
                sCamera.lock();
            }
        } catch (Exception e) {
            // A previously opened camera failed: release it and retry with a fresh one
            if (isCameraExist) {
                release();
                // After release sCamera is null, so the retry opens a fresh camera and, if that
                // fails too, returns false; the recursion goes at most one level deep.
                return turnOn(flashSurface);
            } else {
                return false;
            }
        }
        sIsOn = true;
        return true;
    }

    @Override
    boolean turnOff() {
        if (sCamera != null) {
            try {
                final Camera.Parameters p = sCamera.getParameters();
                p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                sCamera.setParameters(p);
                if (!sPassPreview) {
                    sCamera.stopPreview();
                }
            } catch (Exception e) {
            }
        }
        // Below Lollipop the camera stays open after turnOff and the next turnOn reuses it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            releaseCamera();
        }
        sIsOn = false;
        return true;
    }

    @Override
    void release() {
        // Turns the torch off first if it is on, then releases the camera on every version.
        if (isOn()) {
            turnOff();
        }
        releaseCamera();
    }

    private static boolean isNoPreviewModel() {
        String brand = Build.MODEL;
        if (brand != null) {
            for (String b : TORCH_BLOCKED_MODELS) {
                if (brand.equals(b)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Errors while stopping, unlocking or releasing are swallowed and the reference is cleared
     * anyway, so a later turnOn opens a new camera.
     */
    private void releaseCamera() {
        if (sCamera != null) {
            try {
                sCamera.stopPreview();
                sCamera.unlock();
                sCamera.release();
            } catch (Exception e) {
            }
            sCamera = null;
        }
    }
}
