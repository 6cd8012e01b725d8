/*
 * Lets the user choose between a PIN and a pattern lock, then hands the choice to
 * LockScreenSetLockPwdActivity as a setup request. The find and modify flags and the setup_from
 * source arrive as intent extras and are passed on unchanged. Unless the screen is in modify mode,
 * onResume marks the current lock type. If the user leaves without choosing, onDestroy reports a
 * leave event with code 3; any click suppresses that report.
 */
package com.syvabex.lockscreen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syvabex.lockscreen.base.BaseStatusBarActivity;
import com.syvabex.lockscreen.security.LockPasswordUtils;
import com.syvabex.lockscreen.ui.CommonActionBar;
import com.syvabex.lockscreen.wallpaper.WallpaperProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class LockScreenPwdTypeSelectActivity extends BaseStatusBarActivity implements
		View.OnClickListener {

	private boolean findMode;
	private boolean modifyMode;

	private ImageView pinSelectorView;
	private ImageView patternSelectorView;
    private int mFrom;
    private boolean reportOnLeave = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mFrom = getIntent().getIntExtra("setup_from", 0);
		findMode = getIntent().getBooleanExtra("extra_find", false);
		modifyMode = getIntent().getBooleanExtra("extra_modify", false);

		setContentView(R.layout.lk_lockscreen_pwd_type_select_layout);
		// Opening this screen clears the new-item tip for the security settings page.
		LockerPrefs.setSecSettingPageNewTip(false);

        ImageView patternImageView = (ImageView) findViewById(R.id.pattern_lock_img);
        patternImageView.setOnClickListener(this);
        String guideUrl = "assets://wallpaper/1.jpg";
        WallpaperProvider.getImageLoader().displayImage(guideUrl, patternImageView, WallpaperProvider.getDisplayOptions());

        ImageView pinImageView = (ImageView) findViewById(R.id.pin_lock_img);
        pinImageView.setOnClickListener(this);
        guideUrl = "assets://wallpaper/6.jpg";
        WallpaperProvider.getImageLoader().displayImage(guideUrl, pinImageView, WallpaperProvider.getDisplayOptions());

		patternSelectorView = (ImageView) findViewById(R.id.pattern_lock_img_selector);
		pinSelectorView = (ImageView) findViewById(R.id.pin_lock_img_selector);
        
		CommonActionBar actionBar = (CommonActionBar) findViewById(R.id.actionbar);
        actionBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        int screenWidth = LockerApp.getScreenWidth();
        // The two posters share the screen width minus 20 px, and their height keeps a 7:11 ratio.
        // Integer division runs first: for 1080 px, width = 530, 530 / 7 = 75, and height = 75 ×
        // 11 = 825.
        int containerWidth = (screenWidth - 20) / 2;
        int containerHeight = containerWidth / 7 * 11;
        
        View viewPosterContainer = findViewById(R.id.view_poster_container1);
        ViewGroup.LayoutParams params1 = viewPosterContainer.getLayoutParams();
        params1.width = containerWidth;
        params1.height = containerHeight;
        viewPosterContainer.setLayoutParams(params1);

        viewPosterContainer = findViewById(R.id.view_poster_container2);
        ViewGroup.LayoutParams params2 = viewPosterContainer.getLayoutParams();
        params2.width = containerWidth;
        params2.height = containerHeight;
        viewPosterContainer.setLayoutParams(params2);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This is skipped in modify mode, so no current choice is marked. If the stored type is
		// neither 1 nor 2, both selectors keep their layout visibility.
		if (LockPasswordUtils.isSecurityEnabled() && !modifyMode) {
			// 1: PIN, 2: pattern
			if (LockPasswordUtils.getSecurityType() == 1) {
				pinSelectorView.setVisibility(View.VISIBLE);
				patternSelectorView.setVisibility(View.GONE);
			} else if (LockPasswordUtils.getSecurityType() == 2) {
				patternSelectorView.setVisibility(View.VISIBLE);
				pinSelectorView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent = new Intent(this, LockScreenSetLockPwdActivity.class);
		Bundle bundle = new Bundle();
		// Only these two ids set a view type. For any other id the key is left out, the target
		// screen reads 0 and closes.
		if (R.id.pattern_lock_img == id) {
			bundle.putInt("key_view_type", 2);
		} else if (R.id.pin_lock_img == id) {
			bundle.putInt("key_view_type", 1);
		}
		// The strategy is always 1 (setup). In modify mode the target runs setup with the modify
		// flag set, and that flag picks its toast and logged event.
		bundle.putInt("key_strategy_type", 1);
		bundle.putBoolean("extra_modify", modifyMode);
		bundle.putBoolean("extra_find", findMode);
        Intent i = getIntent();
        if (i != null) {
            bundle.putInt("setup_from", i.getIntExtra("setup_from", 0));
        }
		intent.putExtras(bundle);
		startActivity(intent);

        // After a choice is made, the next screen's onDestroy reports the setup outcome, so
        // onDestroy here skips its leave report.
        this.reportOnLeave = false;
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The leave is reported only for a plain first-time setup, neither modify nor find, where
        // the user left without choosing a type.
        if (!this.modifyMode && !this.findMode && this.reportOnLeave) {
            try {
                JSONObject o = new JSONObject();
                o.put("ssfrom", mFrom);
                o.put("ssleave", 3);
                
                UsageStats.reportJson("ssfkey", o);
            } catch (JSONException e) {
                // do nothing
            }
        }
    }

}
