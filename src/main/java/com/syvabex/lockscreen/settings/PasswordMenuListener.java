/*
 * Handles the three entries of the password popup that ToolsFragment shows when security is
 * enabled. Removing and changing the password both open LockScreenSetLockPwdActivity with the
 * current security type and setup_from 2, differing only in key_strategy_type (3 or 2). The
 * forgot-password entry hides the lock screen first and then opens SecFindPasswordActivity. Each
 * entry dismisses the popup after starting its activity.
 */
package com.syvabex.lockscreen.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syvabex.lockscreen.LockScreenManager;
import com.syvabex.lockscreen.LockScreenSetLockPwdActivity;
import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.security.LockPasswordUtils;
import com.syvabex.lockscreen.security.SecFindPasswordActivity;

class PasswordMenuListener implements View.OnClickListener {

    /**
     * Owning page, used to start activities and to close its popup.
     */
    final ToolsFragment fragment;

    PasswordMenuListener(ToolsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lk_lockscreen_cancel: {
                // delete the password
                Intent intent = new Intent(fragment.getActivity(),LockScreenSetLockPwdActivity.class);
                Bundle bd = new Bundle();
                bd.putInt("key_view_type", LockPasswordUtils.getSecurityType());
                bd.putInt("key_strategy_type", 3);
                bd.putInt("setup_from", 2);
                intent.putExtras(bd);
                fragment.startActivity(intent);
                fragment.dismissPopup();
                break;
            }
            case R.id.lk_lockscreen_modify: {
                // modify password
                Intent intent = new Intent(fragment.getActivity(),LockScreenSetLockPwdActivity.class);
                Bundle bd = new Bundle();
                bd.putInt("key_view_type", LockPasswordUtils.getSecurityType());
                bd.putInt("key_strategy_type", 2);
                bd.putInt("setup_from", 2);
                intent.putExtras(bd);
                fragment.startActivity(intent);
                fragment.dismissPopup();
                break;
            }
            case R.id.lk_lockscreen_forgetpwd: {
                LockScreenManager.getInstance().hideLockScreen();
                // Started from the application context rather than the fragment's activity, which
                // Android allows only with FLAG_ACTIVITY_NEW_TASK, added below.
                Intent intent = new Intent(LockerApp.instance, SecFindPasswordActivity.class);
                intent.putExtra("setup_from", 2);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LockerApp.instance.startActivity(intent);
                fragment.dismissPopup();
                break;
            }
            default:
                break;
        }

    }

}
