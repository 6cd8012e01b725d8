/*
 * Callback fired from ClipView.onDraw once the view's clip width and height are known.
 */
package com.syvabex.lockscreen.wallpaper.clip;

public interface ClipReadyListener {
    void onClipReady();
}
