/*
 * Partial delegate that supplies lazily opened private preferences and a network check. Subclasses
 * must implement the remaining request, logging and reporting methods.
 */
package com.duapps.ad.video.core2;

import android.content.Context;
import android.content.SharedPreferences;

import com.duapps.ad.video.utils.NetworkUtils;

public abstract class DefaultVideoDelegate implements VideoAdDelegate {

    private SharedPreferences prefs;
    private boolean prefsLoaded = false;

    @Override
    public SharedPreferences getPrefs(Context context) {
        // The flag guards the lookup, so the preferences come from the first context passed and
        // are reused for every later call.
        if (!prefsLoaded) {
            prefs = context.getSharedPreferences("video_pref_def", Context.MODE_PRIVATE);
            prefsLoaded = true;
        }
        return prefs;
    }

    @Override
    public boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
