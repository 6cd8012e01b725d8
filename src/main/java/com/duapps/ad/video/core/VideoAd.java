/*
 * Contract for a loaded video ad: its source channel, a validity check and display.
 */
package com.duapps.ad.video.core;

import android.app.Activity;

public interface VideoAd {
    String getChannel();

    boolean isValid();

    void show(Activity activity, int i);
}
