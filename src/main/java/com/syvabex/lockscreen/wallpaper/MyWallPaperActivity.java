/*
 * Shows a grid whose first cell opens a system image picker and whose other cells are the default
 * wallpapers followed by the downloaded ones. Tapping a wallpaper opens a preview with its list
 * index. A picked image goes to the clip screen, and returning from there skips one usage report.
 * Each resume rebuilds the grid and shows the right action-bar button, which opens the edit
 * screen, only when downloaded wallpapers other than the one in use exist. Back and the left
 * action-bar button both go to the next activity with tab 2 requested.
 */
package com.syvabex.lockscreen.wallpaper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.LockerPrefs;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.UsageStats;
import com.syvabex.lockscreen.main.MainActivity;
import com.syvabex.lockscreen.ui.CommonActionBar;
import com.syvabex.lockscreen.sysutil.ListUtils;
import com.syvabex.lockscreen.sysutil.StringUtils;
import com.syvabex.lockscreen.wallpaper.clip.ClipPictureActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyWallPaperActivity extends BaseAutoFinishActivity {

    private AbsListView gridView;
    private WallpaperAdapter adapter;
    private boolean gridReady;
    /**
     * Request code that onActivityResult matches to recognise the picker's result.
     */
    private static final int SELECT_PIC_KITKAT = 2;
    private CommonActionBar actionBar;
    /**
     * Set when the clip screen is launched so the following onResume skips the usage report once
     * and clears the flag.
     */
    private boolean returningFromClip;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lk_my_wallpaper_layout);
        initViews();
        setNextActivity(MainActivity.class);
    }

	protected void initViews() {
		WallpaperProvider.init();
		adapter = new WallpaperAdapter(this);
		gridView = (AbsListView) findViewById(R.id.gv_wallpaper);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // the first cell picks an image from the gallery, the rest are saved wallpapers
                if (position == 0) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent
                            .createChooser(
                                    intent,
                                    getString(R.string.lk_wallpaper_select_img_title)),
                            SELECT_PIC_KITKAT);
                } else {
                    Intent intent = new Intent(MyWallPaperActivity.this,
                            WallPagerPreViewActivity.class);
                    // Grid positions are shifted by one because cell 0 is the picker, so tapping
                    // position 3 previews wallpaper index 2.
                    intent.putExtra("extra_wallpaper_index", position - 1);
                    intent.putExtra("extra_wallpaper_type", 100);
                    startActivity(intent);
                }
            }
		});
		 Animation appearAnimation = AnimationUtils.loadAnimation(
	                LockerApp.instance, R.anim.wallpaper_anim_in);
	        appearAnimation.setInterpolator(new DecelerateInterpolator());
	        LayoutAnimationController lac = new LayoutAnimationController(
	                appearAnimation);
	        // Each grid cell starts its appear animation 0.2 of the animation's duration after the
	        // previous cell.
	        lac.setDelay(0.2f);
		gridView.setLayoutAnimation(lac);
		// Lets loadWallpapers run; before this point it returns without touching the adapter.
		gridReady = true;
		actionBar = (CommonActionBar)findViewById(R.id.actionbar);
		actionBar.setOnLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    openWallpaperTab();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		loadWallpapers();
		List<Map<String, Object>> downloadList = WallpaperProvider.getDownloadedWallpapers();
		if(!ListUtils.isNullOrEmpty(downloadList)){
		    // Drops the first downloaded entry when its "fPath" equals the current wallpaper path,
		    // so a list holding only the wallpaper in use hides the edit button.
		    if (StringUtils.equals(LockerPrefs.getWallpaperFilePath(),
	                downloadList.get(0).get("fPath").toString())) {
		        downloadList.remove(0);
		    }
		}
		if (downloadList != null && downloadList.size() > 0) {
			actionBar.setmRightViewVisible(View.VISIBLE);
			 actionBar.setOnRightClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    Intent intent = new Intent(MyWallPaperActivity.this,
	                            MyWallPaperEditActivity.class);
	                    startActivityFrom(MyWallPaperActivity.this, intent);
	                }
	            });
		} else {
			actionBar.setmRightViewVisible(View.GONE);
		}
		if(!returningFromClip) {
		    UsageStats.reportNumber("wmk", "wms", 1);
		} else {
		    returningFromClip = false;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, so a cancelled picker or any other request code does nothing.
        if (requestCode == SELECT_PIC_KITKAT && -1 == resultCode) {
                Uri fileUrl = data.getData();
                if(fileUrl != null) {
                    Intent intent=new Intent(this, ClipPictureActivity.class);
                    intent.setData(fileUrl);
                    startActivityFrom(this, intent);
                    returningFromClip = true;
                }
        }
	}
	
	
	
	private void loadWallpapers() {
		if (gridReady == false) {
			return;
		}

		// Defaults come first and downloaded wallpapers are appended after them, so grid cell n
		// shows list index n-1.
		List<Map<String, Object>> list = WallpaperProvider.getDefaultWallpapers();

		if (list == null){
			list = new ArrayList<Map<String, Object>>();
		}

		if (!ListUtils.isNullOrEmpty(WallpaperProvider.getDownloadedWallpapers())) {
			List<Map<String, Object>> mDownloadWallPaperList = WallpaperProvider
					.getDownloadedWallpapers();
			if(!ListUtils.isNullOrEmpty(mDownloadWallPaperList)) {
				list.addAll(mDownloadWallPaperList);
			}
		}

		// adapter refreshed
		adapter.setItems(list);
	}

	@Override
    public void onBackPressed() {
	    super.onBackPressed();
	    openWallpaperTab();
	}
	
	final void openWallpaperTab(){
	    Bundle bundle = new Bundle();
        // Tab number 2 is carried under "EXTRAS_SHOW_TAB" to the next activity named in onCreate.
        bundle.putSerializable("EXTRAS_SHOW_TAB", 2);
        startNextActivity(bundle);
	}
}
