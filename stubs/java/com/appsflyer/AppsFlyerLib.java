/*
 * Stand-in for the AppsFlyer attribution SDK, in the build the app names (not served by any
 * registry): it records what it is told and sends nothing.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public boolean d;
    public boolean e;
    public String androidId;
    public String userId;
    public String token;
    public String devKey;
    public Application application;
    public final List<Intent> referrers = new ArrayList<Intent>();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void d(boolean value) {
        d = value;
    }

    public void e(boolean value) {
        e = value;
    }

    public void o(String id) {
        androidId = id;
    }

    public void q(String id) {
        userId = id;
    }

    public void p(String value) {
        token = value;
    }

    public void a(Application app, String key) {
        application = app;
        devKey = key;
    }

    public void onReceive(Context context, Intent intent) {
        referrers.add(intent);
    }
}
