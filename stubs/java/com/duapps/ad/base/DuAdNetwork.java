/*
 * Stand-in for the ad SDK's network entry point (the SDK is not served by any registry): it keeps
 * what it is given and fetches nothing.
 */
package com.duapps.ad.base;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class DuAdNetwork {
    public static String placements;
    public static String environment;
    public static final List<Intent> packagesAdded = new ArrayList<Intent>();

    public static void init(Context context, String predefinedPids) {
        placements = predefinedPids;
    }

    public static void J(String env) {
        environment = env;
    }

    public static void onPackageAddReceived(Context context, Intent intent) {
        packagesAdded.add(intent);
    }
}
