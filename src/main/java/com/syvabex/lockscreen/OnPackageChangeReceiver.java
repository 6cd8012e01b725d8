/*
 * Turns package install, removal, restart and data-clear broadcasts into calls on the app lookup,
 * and also passes installs to the ad SDK.
 */
package com.syvabex.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.duapps.ad.base.DuAdNetwork;
import com.syvabex.lockscreen.sysutil.AppInfoLookup;

import java.net.URI;

public class OnPackageChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The data string looks like package:com.example.app, so the scheme-specific part is the
        // bare package name.
        URI uri = URI.create(intent.getDataString());
        final String packageName = uri.getSchemeSpecificPart();
        // EXTRA_REPLACING is true when an add or remove is part of an update, and false when
        // absent.
        final boolean isUpdate = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        final String action = intent.getAction();

        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            DuAdNetwork.onPackageAddReceived(context, intent);
            AppInfoLookup.onPackageAdded(packageName, isUpdate);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            AppInfoLookup.onPackageRemoved(packageName, isUpdate);
        } else if (Intent.ACTION_PACKAGE_RESTARTED.equals(action)) {
            AppInfoLookup.onPackageRestarted(packageName);
        } else if (Intent.ACTION_PACKAGE_DATA_CLEARED.equals(action)) {
            AppInfoLookup.onPackageModified(packageName);
        }
    }
}
