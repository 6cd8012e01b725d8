/*
 * Shows a "boost" card on the lock screen after background processes have been cleaned while the
 * screen was off. A screen-off receiver is registered in the constructor and unregistered in
 * onRelease. It starts a BoostScanThread when more than four hours have passed since the last
 * recorded background boost. That thread may attach a card and post a BoostExpireTask to the
 * main-looper handler. The scanThread and expireTask fields are shared with those helper classes,
 * which set and clear them. Replace mode is on, so attaching a new card first removes any earlier
 * one.
 */
package com.syvabex.lockscreen.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.syvabex.lockscreen.LockerPrefs;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.ui.BoostResultDialog;

import java.util.Calendar;
import java.util.Random;

public class BoostCard extends BaseCard {

    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                long lastTime = LockerPrefs.getLastBgBoostTime();
                // 4 * 60 * 60 * 1000 is 14,400,000 ms. The scan thread records a new boost time,
                // which blocks further scans for the next four hours.
                if (System.currentTimeMillis() - lastTime > 4 * 60 * 60 * 1000) {
                    // Running the pending task now removes the previous boost card. The callback
                    // is then cancelled so it cannot run a second time.
                    if (expireTask != null) {
                        expireTask.run();
                        mHandler.removeCallbacks(expireTask);
                        expireTask = null;
                    }
                    // Only one scan runs at a time. The thread sets this field back to null after
                    // its screen check.
                    if (scanThread == null) {
                        scanThread = new BoostScanThread(BoostCard.this);
                        scanThread.start();
                    }
                }
            }
        }
    };

    Handler mHandler;
    BoostScanThread scanThread;
    BoostExpireTask expireTask;

    public BoostCard(Context context, CardCallback listener, int priority) {
        super(context, listener, priority);
        mHandler = new Handler(Looper.getMainLooper());
        IntentFilter iF = new IntentFilter();
        iF.addAction(Intent.ACTION_SCREEN_ON);
        iF.addAction(Intent.ACTION_SCREEN_OFF);
        mContext.registerReceiver(screenReceiver, iF);
        setReplaceExisting(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    final boolean isDaytime() {
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        // Hours 7 through 21 in local time count as day, so 22:00 to 06:59 is night.
        return hour >= 7 && hour < 22;
    }

    @Override
    void onCardShown(final CardModel card) {
        // cancel the pending expire task
        mHandler.removeCallbacks(expireTask);
        final BoostData data = (BoostData) card.getData();
        if (!LockerPrefs.isLockSaveToGooglePlayClicked()) {
            BoostResultDialog dialog = new BoostResultDialog();
            dialog.setFreedBytes(data.freedBytes);
            dialog.setBoostScore(data.boostScore);
            dialog.start();
        }
    }

    @Override
    void onCardHidden(final CardModel card) {
        mHandler.removeCallbacks(expireTask);
    }

    @Override
    void onCardChanged(CardModel card) {
    }

    @Override
    public void onRelease() {
        super.onRelease();
        mContext.unregisterReceiver(screenReceiver);
    }

    public void createBoostCard() {
        BoostData data = new BoostData();
        data.freedBytes = 50 * 1024 * 1024;
        // nextInt(21) yields 0–20, so the score is 5 to 25.
        data.boostScore = new Random().nextInt(21) + 5;

        CardModel model = new CardModel();
        model.title = mContext.getString(R.string.lk_bgboost_card_title,
                data.boostScore);
        model.iconRes = R.drawable.lk_card_icon_bg_boost;
        model.setObserver(this);
        attachCard(model, data);
    }
}
