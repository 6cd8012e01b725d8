/*
 * Screen that hosts the quick start settings. QuickStartPresenter builds its content view and
 * calls back into this activity through QuickStartView for back navigation and the close
 * confirmation. The confirmation is managed dialog 1, and the listener is kept in a field because
 * onCreateDialog builds the dialog once and later showDialog calls reuse it. Leaving the screen
 * while the switch is on shows a toast, and onDestroy forwards to the presenter so it unregisters
 * from AppInfoLookup.
 */
package com.syvabex.lockscreen.quickstart;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.LockerPrefs;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.base.BaseStatusBarActivity;
import com.syvabex.lockscreen.sysutil.ToastUtils;

public class QuickStartActivity extends BaseStatusBarActivity implements View.OnClickListener, QuickStartView {
    private QuickStartPresenter presenter;
    // can be used after view showCloseDialog called.
    private CloseConfirmListener confirmListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new QuickStartPresenter(this);
        setContentView(presenter.getView());
    }

    @Override
    public void onBackRequested() {
        // Called from the action bar's left button; unlike onBackPressed it finishes directly.
        finish();
        if (LockerPrefs.isQsSwitchOn()) {
           ToastUtils.showToastRes(LockerApp.instance, R.string.lk_qs_setting_close_toast);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (LockerPrefs.isQsSwitchOn()) {
           ToastUtils.showToastRes(LockerApp.instance, R.string.lk_qs_setting_close_toast);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first.
        LockerPrefs.setSecSettingPageQsNewTip(true);
    }

    @Override
    public void showCloseDialog(CloseConfirmListener listener) {
        this.confirmListener = listener;
        showDialog(1);
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        // Id 1 is the only dialog this activity builds itself; both buttons route to onClick
        // below.
        if (id == 1) {
            dialog = new Dialog(this, R.style.My_Intelligence_Dialog);
            dialog.setContentView(R.layout.lk_qs_switch_close_dialog);
            dialog.findViewById(R.id.lk_cancel).setOnClickListener(this);
            dialog.findViewById(R.id.lk_continue).setOnClickListener(this);
        } else {
            dialog =super.onCreateDialog(id);
        }
        return dialog;
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lk_cancel) {
            // dismissDialog keeps the managed dialog, so the next showDialog(1) reuses it without
            // calling onCreateDialog again.
            dismissDialog(1);
        } else if (id == R.id.lk_continue) {
            dismissDialog(1);
            // A dialog restored after the activity was recreated has no listener, so it only
            // closes.
            if (confirmListener != null) {
                confirmListener.onCloseConfirmed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the presenter from app change callbacks; skipping it leaves the presenter
        // registered after the screen is gone.
        presenter.onDestroy();
    }
}
