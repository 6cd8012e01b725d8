/*
 * Stand-in for the maker's stat controller (not served by any registry): it keeps its settings
 * and whether it was started.
 */
package com.daldato.dxservice.stat;

import android.content.Context;

public class p {
    private static p instance;
    public boolean enabled;
    public String packagePattern;
    public boolean started;

    public static synchronized p aN(Context context) {
        if (instance == null) {
            instance = new p();
        }
        return instance;
    }

    public void b(boolean enable, String pattern) {
        enabled = enable;
        packagePattern = pattern;
    }

    public void init() {
        started = true;
    }
}
