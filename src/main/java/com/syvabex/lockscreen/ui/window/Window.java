/*
 * Subclasses fill in the hooks and call setContentView, usually in onCreate, because start adds
 * the root view right after onCreate. onResume and onPause come only from WindowStack through
 * setResumed. finish calls onDestroy before the exit animation ends, and the end of that animation
 * removes the view.
 */
package com.syvabex.lockscreen.ui.window;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.syvabex.lockscreen.LockScreenManager;
import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.ui.chargingviews.AnimationEndAdapter;

/**
 * An activity-like page shown inside the lock screen's window container. start() creates it,
 * puts it on top of the WindowStack and resumes it; finish() pauses, removes and destroys it.
 */
public class Window {

    private View rootView;
    private boolean started;
    private boolean resumed;
    private boolean finished;

    protected void onCreate() {
    }

    protected void onResume() {
    }

    protected void onPause() {
    }

    protected void onDestroy() {
    }

    /**
     * Back is handed to the window first; returning false lets the stack finish it.
     */
    protected boolean isBackIntercepted() {
        return false;
    }

    protected int getEnterAnimRes() {
        return R.anim.lk_alpha_anim_in;
    }

    protected int getExitAnimRes() {
        return R.anim.lk_alpha_anim_out;
    }

    public void setContentView(int layoutId) {
        setContentView(LayoutInflater.from(getContext()).inflate(layoutId, null));
    }

    public void setContentView(View view) {
        rootView = view;
    }

    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    public View getRootView() {
        return rootView;
    }

    public Context getContext() {
        return LockerApp.instance;
    }

    public void start() {
        // Repeated calls do nothing, so onCreate runs at most once.
        if (started) {
            return;
        }
        started = true;
        onCreate();
        LockScreenManager.getInstance().addContentView(rootView);
        startAnimation(getEnterAnimRes(), null);
        // Pushing last pauses the old top and resumes this window if the stack is active, so
        // onResume comes after onCreate and after the view is attached.
        WindowStack.getInstance().push(this);
    }

    public void finish() {
        // Does nothing before start or after the first finish, so onDestroy runs at most once.
        if (!started || finished) {
            return;
        }
        finished = true;
        // Leaving the stack first lets the window below resume before this one pauses.
        WindowStack.getInstance().remove(this);
        setResumed(false);
        startAnimation(getExitAnimRes(), new Runnable() {
            @Override
            public void run() {
                LockScreenManager.getInstance().removeContentView(rootView);
            }
        });
        // Runs right away, while the exit animation still plays and the view is still attached.
        onDestroy();
    }

    public boolean isFinishing() {
        return finished;
    }

    void setResumed(boolean resume) {
        // Only a real change calls a hook, and a finished window can be paused but never resumed
        // again.
        if (resumed != resume && !(resume && finished)) {
            resumed = resume;
            if (resume) {
                onResume();
            } else {
                onPause();
            }
        }
    }

    boolean handleBack() {
        if (!isBackIntercepted()) {
            finish();
        }
        return true;
    }

    private void startAnimation(int animRes, final Runnable after) {
        // With no animation or no root view, the after action runs at once, so a finishing window
        // still removes its content.
        if (animRes == 0 || rootView == null) {
            if (after != null) {
                after.run();
            }
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(getContext(), animRes);
        if (after != null) {
            animation.setAnimationListener(new AnimationEndAdapter() {
                @Override
                public void onAnimationEnd(Animation a) {
                    // The action is handed to LockerApp.postOnMainThread instead of running inside
                    // the animation callback.
                    LockerApp.postOnMainThread(after);
                }
            });
        }
        rootView.startAnimation(animation);
    }
}
