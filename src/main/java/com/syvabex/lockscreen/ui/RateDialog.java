/*
 * Builds a dialog from the rate layout in the custom dialog style; both buttons share one handler,
 * and only the rate button opens the store before dismissing.
 */
package com.syvabex.lockscreen.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.sysutil.AppUtils;

/**
 * Asks for a rating; its rate button opens the app's store page.
 */
public class RateDialog extends Dialog implements View.OnClickListener {

    public RateDialog(Activity activity) {
        super(activity, R.style.MyTheme_CustomDialog);
        setContentView(R.layout.lk_rate_dialog);
        findViewById(R.id.lk_rate_go).setOnClickListener(this);
        findViewById(R.id.lk_rate_later).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lk_rate_go) {
            AppUtils.openAppStorePage();
        }
        // Either button dismisses the dialog, so "later" only closes it.
        dismiss();
    }
}
