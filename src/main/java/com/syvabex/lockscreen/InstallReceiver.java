/*
 * Forwards each received broadcast to the AppsFlyerLib instance. It first hands the library the
 * token from TokenManager through its p method, so that call always happens before onReceive runs.
 */
package com.syvabex.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.daldato.DXStatService.stat.TokenManager;

public class InstallReceiver extends BroadcastReceiver{
    
    @Override
    public void onReceive(Context context, Intent intent) {
        AppsFlyerLib.getInstance().p(TokenManager.getToken(context));
        AppsFlyerLib.getInstance().onReceive(context, intent);
    }

}
