/*
 * Flips a SwitchCommand setting, or opens the system data-usage screen when the command is not
 * available. toggleSettingIfAllowed checks availability and then calls toggleSetting.
 * toggleSetting reads the current state, flips it, and returns the state expected after the flip.
 * The context and pkgName parameters are not used while toggling.
 */
package com.syvabex.lockscreen.settings2;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.syvabex.lockscreen.toggle.SwitchCommand;
import com.syvabex.lockscreen.toggle.ToggleCommand;

import java.util.List;

public class SettingsHelper
{

    public static boolean toggleSetting(Context context, SwitchCommand command, String pkgName)
    {
        // The state is read before the change. A ToggleCommand flips through its static toggle.
        // Any other command gets 0 when enabled and 1 when disabled. Either way the result is the
        // inverse of the state read.
        boolean enable = command.refreshEnabled();
        if (command instanceof ToggleCommand)
        {
            ToggleCommand.toggle();
            return !enable;
        }
        else
        {
            if (enable)
            {
                command.setValue(0);
            }
            else
            {
                command.setValue(1);
            }
            return !enable;
        }

    }

    public static boolean toggleSettingIfAllowed(Context context, SwitchCommand command, String pkgName)
    {
        if (command.isAvailable())
        {
            return toggleSetting(context, command, pkgName);
        }
        else
        {
            // Returns false because nothing was toggled; only a settings screen was opened.
            openDataUsageSettings(context);
            return false;
        }
    }

    private static void openDataUsageSettings(Context context)
    {
        // From API 21, each package that answers the generic settings action is tried for its
        // DataUsageSummaryActivity, stopping at the first that starts; if none starts, nothing
        // opens. Older versions open the wireless settings screen instead.
        if (Build.VERSION.SDK_INT >= 21)
        {
            List<ResolveInfo> activities = context.getPackageManager()
                    .queryIntentActivities(new Intent(Settings.ACTION_SETTINGS), PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo info : activities)
            {
                if (info == null || info.activityInfo == null || TextUtils.isEmpty(info.activityInfo.packageName))
                {
                    continue;
                }

                try
                {
                    String pkgName = info.activityInfo.packageName;
                    Intent dataUsage = new Intent().setComponent(new ComponentName(pkgName, pkgName + ".Settings$DataUsageSummaryActivity"));
                    // NEW_TASK is needed because the context may not be an activity.
                    dataUsage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(dataUsage);
                    break;
                }
                catch (ActivityNotFoundException e)
                {
                    continue;
                }
            }
        }
        else
        {
            Intent networkSet = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            networkSet.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(networkSet);
        }
    }

}
