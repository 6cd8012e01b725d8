/*
 * Background worker that waits two seconds after being started, then kills the background apps it
 * finds running. It then posts a toast text to the owning card view's handler as message 0, naming
 * the launched app and a memory percentage. QuickStartCardView starts it once the device is
 * unlocked.
 */
package com.syvabex.lockscreen.quickstart;

import android.os.Message;

import com.syvabex.lockscreen.AppCleaner;
import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.sysutil.AppInfo;
import com.syvabex.lockscreen.sysutil.AppUtils;
import com.syvabex.lockscreen.sysutil.MemoryInfo;

import java.util.ArrayList;
import java.util.List;

class CleanupThread extends Thread {

    final QuickStartCardView cardView;
    private final String appLabel;

    CleanupThread(QuickStartCardView cardView, String appLabel) {
        super();
        this.cardView = cardView;
        this.appLabel = appLabel;
    }

    @Override
    public void run() {
        super.run();
        try {
            // An interrupt during this pause ends the thread through the empty catch, so no toast
            // is posted and cleanTask keeps this thread.
            sleep(2000);
            List<AppInfo> processes = AppUtils.getRunningProcesses();
            List<String> packages = new ArrayList<String>();
            int usedMemory = 0;
            for (AppInfo info : processes) {
                packages.add(info.packageName);
                usedMemory += MemoryInfo.getProcessPss(LockerApp.instance, info.pid);
            }
            AppCleaner.getInstance(LockerApp.instance).killBackgroundApps(packages);
            // Example: a PSS sum of 300000 over a second readSystemMemory value of 2000000 gives
            // 0.15, shown as "15"; the int cast truncates, so 0.159 also shows 15.
            float memoryPercent = (float) usedMemory / (float)MemoryInfo.readSystemMemory()[1];
            Message msg = cardView.mHandler.obtainMessage(0);
            msg.obj = cardView.getContext().getString(R.string.lk_qs_clean_toast_title, appLabel, String.valueOf((int) (memoryPercent * 100f)));
            cardView.mHandler.sendMessage(msg);
            // Cleared so the view no longer holds this finished thread.
            cardView.cleanTask = null;
        } catch (InterruptedException e) {
        }
    }
}
