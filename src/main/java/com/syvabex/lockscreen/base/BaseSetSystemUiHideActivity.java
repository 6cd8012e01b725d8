/*
 * A base activity that puts the window into sticky immersive full screen when created and again on
 * every resume.
 */
package com.syvabex.lockscreen.base;

import android.os.Bundle;
import android.view.View;

/**
 * A full-screen base for the wallpaper preview and clip screens: the status and navigation bars
 * are hidden, and hidden again whenever the screen comes back.
 */
public abstract class BaseSetSystemUiHideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSystemUi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUi();
    }

    private void hideSystemUi() {
        // IMMERSIVE_STICKY lets a swipe show the bars briefly without clearing these flags; the
        // two LAYOUT flags lay the content out as if the bars were absent, so it doesn't move when
        // they appear.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }
}
