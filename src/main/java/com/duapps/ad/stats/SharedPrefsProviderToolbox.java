/*
 * Content provider that, on creation, sets its authority from the app's package name plus a fixed
 * suffix before the base setup runs.
 */
package com.duapps.ad.stats;

import android.content.Context;

import com.daldato.common.prefs.SharedPrefsProvider;

public class SharedPrefsProviderToolbox extends SharedPrefsProvider {

    @Override
    public boolean onCreate() {
        init(getContext());
        return super.onCreate();
    }

    public static void init(Context context) {
        setAuthority(context.getPackageName() + ".provider.toolbox.configs");
    }
}
