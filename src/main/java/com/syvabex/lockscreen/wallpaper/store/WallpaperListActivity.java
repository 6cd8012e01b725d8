/*
 * Hosts the wallpaper grid fragment declared in its layout, sets that fragment to type 1, and
 * closes when the action bar's left button is tapped.
 */
package com.syvabex.lockscreen.wallpaper.store;

import android.os.Bundle;
import android.view.View;

import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.base.BaseFragmentActivity;
import com.syvabex.lockscreen.ui.CommonActionBar;

/**
 * This class is for select wallpaper
 */
public class WallpaperListActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_list);
        // The fragment comes from the inflated layout, so this lookup must follow setContentView.
        // Type 1 is the list seeded with the bundled asset wallpapers.
        WallpaperListFragment pagerFragment = (WallpaperListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_wallpaper_list);
        pagerFragment.setType(1);
        CommonActionBar actionbar = (CommonActionBar) findViewById(R.id.actionbar);
        actionbar.setOnLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

}
