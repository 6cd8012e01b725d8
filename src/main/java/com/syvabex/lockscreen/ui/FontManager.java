/*
 * Loads asset typefaces on first request and keeps them for the life of the process in one map
 * shared by all callers.
 */
package com.syvabex.lockscreen.ui;

import android.graphics.Typeface;

import com.syvabex.lockscreen.LockerApp;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces from the app's assets, each loaded once.
 */
public class FontManager {
    private static final Map<String, Typeface> cache = new HashMap<String, Typeface>();

    /**
     * Null when the asset is missing or is no font.
     */
    public static synchronized Typeface getTypeface(String assetName) {
        // Checks with containsKey rather than for null, so a failed load is cached as null and
        // never retried.
        if (!cache.containsKey(assetName)) {
            Typeface typeface = null;
            try {
                // createFromAsset throws a RuntimeException for a missing or unreadable file.
                typeface = Typeface.createFromAsset(LockerApp.instance.getAssets(), assetName);
            } catch (RuntimeException e) {
                // not a font asset
            }
            cache.put(assetName, typeface);
        }
        return cache.get(assetName);
    }
}
