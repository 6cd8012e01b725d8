/*
 * Window hosting the quick-start settings screen. It builds the presenter, shows the presenter's
 * view, and serves as that presenter's view for the close-confirmation dialog. In that dialog,
 * cancel only closes it, while continue also calls back the listener the presenter supplied.
 * Destroying the window tears down the presenter and shows a toast if the quick-start switch is
 * on.
 */
package com.syvabex.lockscreen.quickstart;

import android.view.View;

import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.LockerPrefs;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.sysutil.ToastUtils;
import com.syvabex.lockscreen.ui.window.DialogWindow;
import com.syvabex.lockscreen.ui.window.Window;

public class QuickStartActivity2 extends Window implements View.OnClickListener, QuickStartView {
    private QuickStartPresenter controller;
    private DialogWindow dialog;
    private CloseConfirmListener closeAction;

    @Override
    protected void onCreate() {
        controller = new QuickStartPresenter(this);
        setContentView(controller.getView());
    }

    @Override
    public void onBackRequested() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the settings-page quick-start tip flag every time the window resumes.
        LockerPrefs.setSecSettingPageQsNewTip(true);
    }

    @Override
    public void showCloseDialog(CloseConfirmListener listener) {
        // The listener is kept in a field because onClick, not this method, decides whether to
        // invoke it.
        closeAction = listener;

        dialog = new DialogWindow();
        dialog.setContentView(R.layout.lk_qs_switch_close_dialog);

        final View cancel = dialog.findViewById(R.id.lk_cancel);
        cancel.setOnClickListener(this);
        final View continue_ = dialog.findViewById(R.id.lk_continue);
        continue_.setOnClickListener(this);

        dialog.start();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.lk_cancel) {
            dialog.finish();
        } else if (id == R.id.lk_continue) {
            // The dialog is closed before the callback, so the presenter's close action runs with
            // the dialog gone.
            dialog.finish();
            closeAction.onCloseConfirmed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        controller.onDestroy();
        if (LockerPrefs.isQsSwitchOn()) {
            ToastUtils.showToastRes(LockerApp.instance, R.string.lk_qs_setting_close_toast);
        }
    }
}
