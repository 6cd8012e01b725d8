/*
 * A dialog window that shows two values set before it is created. Both buttons close it; the rate
 * button also records the click in LockerPrefs and queues the app-store page to open after unlock.
 */
package com.syvabex.lockscreen.ui;

import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.syvabex.lockscreen.LockScreenManager;
import com.syvabex.lockscreen.LockerPrefs;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.sysutil.AppUtils;
import com.syvabex.lockscreen.ui.window.DialogWindow;

/**
 * The result of a background boost over the lock screen: the memory freed and the speed-up, with
 * a button that rates the app once the lock is open.
 */
public class BoostResultDialog extends DialogWindow implements View.OnClickListener {
    private long freedBytes;
    private long boostScore;

    /**
     * Both values are read once, in onCreate, so they must be set before the dialog is created.
     */
    public void setFreedBytes(long freedBytes) {
        this.freedBytes = freedBytes;
    }

    public void setBoostScore(long boostScore) {
        this.boostScore = boostScore;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The texts are filled once here, and formatFileSize picks the unit and locale format for
        // the byte count; later setter calls don't change what is shown.
        setContentView(R.layout.lk_boost_result_dialog);
        ((TextView) findViewById(R.id.lk_boost_result_freed)).setText(getContext().getString(
                R.string.lk_boost_result_freed, Formatter.formatFileSize(getContext(), freedBytes)));
        ((TextView) findViewById(R.id.lk_boost_result_score)).setText(getContext().getString(
                R.string.lk_bgboost_card_title, boostScore));
        findViewById(R.id.lk_boost_result_rate).setOnClickListener(this);
        findViewById(R.id.lk_boost_result_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Either button closes the dialog first; only the rate button does more.
        finish();
        if (v.getId() == R.id.lk_boost_result_rate) {
            LockerPrefs.setLockSaveToGooglePlayClicked(true);
            // The store page waits for runAfterUnlock instead of opening over the lock screen.
            LockScreenManager.getInstance().runAfterUnlock(new Runnable() {
                @Override
                public void run() {
                    AppUtils.openAppStorePage();
                }
            });
        }
    }
}
