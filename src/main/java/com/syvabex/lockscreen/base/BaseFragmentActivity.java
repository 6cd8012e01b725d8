/*
 * FragmentActivity base that sets up the status bar on creation and offers back presses to its
 * visible BaseFragments first.
 */
package com.syvabex.lockscreen.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.syvabex.lockscreen.sysutil.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtil.setupStatusBar(this);
    }

    @Override
    public void onBackPressed() {
        List<BaseFragment> fragments = getVisibleBaseFragments();
        // Fragments are asked in the fragment manager's list order; the first one returning true
        // consumes the press and the rest are not asked, otherwise the default back handling runs.
        for (BaseFragment fragment : fragments) {
            if (fragment.handleBackPressed()) {
                return;
            }
        }

        super.onBackPressed();
    }

    private List<BaseFragment> getVisibleBaseFragments() {
        List<BaseFragment> baseFragments = new ArrayList<BaseFragment>();
        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        if (fragments != null) {
            for (Fragment fragment : fragments) {
                // Hidden fragments and fragments that are not BaseFragments are skipped; a null
                // list yields an empty result.
                if (fragment instanceof BaseFragment && fragment.isVisible()) {
                    baseFragments.add((BaseFragment) fragment);
                }
            }
        }

        return baseFragments;
    }
}
