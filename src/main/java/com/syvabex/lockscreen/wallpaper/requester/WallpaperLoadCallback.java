/*
 * Reports the outcome of one load to the caller as one of three result codes.
 */
package com.syvabex.lockscreen.wallpaper.requester;

public interface WallpaperLoadCallback {

    public static final int LOADING_SUCCESS = 1;
    public static final int LOADING_NO_MORE = 2;
    public static final int LOADING_ERROR = 3;

    void onResult(int result);

}
