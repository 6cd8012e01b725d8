/*
 * Starts another installed app from its launcher entry and returns whether it started, never
 * throwing.
 */
package com.syvabex.lockscreen.notification;

import android.content.Context;
import android.content.Intent;

public class AppLauncher {

    public static boolean launchApp(Context context, String packageName) {
        try {
            Intent launchIntent = context.getPackageManager()
                    .getLaunchIntentForPackage(packageName);
            // A null intent, returned for a package without a launcher activity, gives false.
            if (launchIntent != null) {
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntent);
                return true;
            }
        } catch (Exception e) {
            //do nothing
        }
        return false;
    }
}
