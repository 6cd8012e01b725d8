/*
 * Fragment base that inflates the layout named by getLayoutId once, keeps it in rootView and
 * returns that same view whenever the fragment's view is recreated. onViewInflated runs only after
 * the first inflation. Subclasses can consume back presses through handleBackPressed, which
 * BaseFragmentActivity asks before its default handling.
 */
package com.syvabex.lockscreen.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    protected View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            onViewInflated();
        } else {
            // A view can have only one parent, so the cached view is detached from its old
            // container before it is handed back.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    protected void onViewInflated() {

    }

    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    public abstract int getLayoutId();

    protected boolean handleBackPressed() {
        return false;
    }

    protected void finishHostActivity() {
        Activity host = getActivity();
        if (host != null && !host.isFinishing()) {
            host.finish();
        }
    }
}
