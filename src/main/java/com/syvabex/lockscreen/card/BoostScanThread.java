/*
 * Runs one background boost pass off the main thread. After a five-second wait it checks that the
 * screen is still off, records the boost time, sums the memory of running processes and asks
 * AppCleaner to kill them. If the freed memory is at least a fifth of total memory during daytime,
 * it attaches a card to its BoostCard and schedules that card's removal two hours later. It clears
 * boostCard.scanThread after the screen check, on either branch.
 */
package com.syvabex.lockscreen.card;

import android.content.Context;
import android.os.PowerManager;

import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.LockerPrefs;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.AppCleaner;
import com.syvabex.lockscreen.sysutil.AppInfo;
import com.syvabex.lockscreen.sysutil.AppUtils;
import com.syvabex.lockscreen.sysutil.MemoryInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

class BoostScanThread extends Thread{
    final BoostCard boostCard;

    BoostScanThread(BoostCard boostCard) {
        this.boostCard = boostCard;
    }

    @Override
    public void run() {
        super.run();
        try {
            // The wait lets a brief screen-off pass without killing anything, because the scan
            // stops if the screen has come back on.
            sleep(5000);
            PowerManager powerManager = (PowerManager) boostCard.mContext
                    .getSystemService(Context.POWER_SERVICE);
            if (!powerManager.isScreenOn()) {
                LockerPrefs.markBgBoostTime();
                BoostData data = new BoostData();
                List<AppInfo> apps = AppUtils.getRunningProcesses();
                List<String> packages = new ArrayList<String>();
                for (AppInfo app : apps) {
                    packages.add(app.packageName);
                    // PSS is in kB; the card and the result dialog take bytes.
                    data.freedBytes += MemoryInfo.getProcessPss(
                            LockerApp.instance, app.pid) * 1024L;
                }
                data.boostScore = new Random().nextInt(21) + 5;
                AppCleaner.getInstance(LockerApp.instance).killBackgroundApps(packages);
                int result[] = MemoryInfo.readSystemMemory();
                // Index 1 of readSystemMemory is total memory in kB.
                int totalMemory = result[1];
                // Example: with totalMemory 2,000,000 kB, that is 2,048,000,000 bytes, so
                // freedBytes of 500,000,000 gives a rate of about 0.244, which passes the 0.2
                // threshold.
                float rate = data.freedBytes / (totalMemory * 1024f);
                if (rate >= 0.2 && boostCard.isDaytime()) {
                    CardModel card = new CardModel();
                    card.title = boostCard.mContext.getString(
                            R.string.lk_bgboost_card_title, data.boostScore);
                    card.iconRes = R.drawable.lk_card_icon_bg_boost;
                    card.setObserver(boostCard);

                    // The card type depends on the stored preference. NotificationCard uses type 2
                    // as well.
                    if (LockerPrefs.isLockSaveToGooglePlayClicked()) {
                        card.type = 2;
                    } else {
                        card.type = 3;
                    }
                    // Cancelling the earlier expiry before attaching keeps only the new card's
                    // removal pending.
                    if (boostCard.expireTask != null) {
                        boostCard.mHandler.removeCallbacks(boostCard.expireTask);
                    }
                    boostCard.attachCard(card, data);

                    boostCard.expireTask = new BoostExpireTask(boostCard);
                    boostCard.expireTask.data = data;
                    // 2 * 60 * 60 * 1000 is 7,200,000 ms, or two hours. The removal runs on the
                    // main looper.
                    boostCard.mHandler.postDelayed(boostCard.expireTask, 2 * 60 * 60 * 1000);
                }
                boostCard.scanThread = null;
            } else {
                boostCard.scanThread = null;
            }
        } catch (InterruptedException e) {
        }
    }
}
