/*
 * Shows the first-run page, records as soon as it is created that the page was seen, and on a tap
 * of its start button opens the main screen and closes itself.
 */
package com.syvabex.lockscreen.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syvabex.lockscreen.LockerPrefs;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.base.BaseStatusBarActivity;
import com.syvabex.lockscreen.main.MainActivity;

/**
 * The first-run page. Once shown it counts as seen, so later starts go straight to the main
 * screen; its start button opens the main screen.
 */
public class WelcomeActivity extends BaseStatusBarActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lk_activity_welcome);
        findViewById(R.id.lk_welcome_start).setOnClickListener(this);
        // This runs at creation, not on the click, so leaving the page without pressing start
        // still counts as seen.
        LockerPrefs.markWelcomePageShown();
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(this, MainActivity.class));
        // finish() takes the welcome page off the back stack, so back from the main screen does
        // not return here.
        finish();
    }
}
