/*
 * Lets the user tick downloaded wallpapers in a grid and delete them. Ticks are kept in
 * checkedItems, keyed by grid position, and checkedCount drives the delete button's label, enabled
 * state and colour. The grid and the delete step both use the downloaded list minus a leading
 * entry equal to the current wallpaper, so positions line up with list indices. Deleting removes
 * the files, strips their paths from the stored comma-separated download path and the origin path,
 * then reloads the grid.
 */
package com.syvabex.lockscreen.wallpaper;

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
import com.syvabex.lockscreen.ui.CommonActionBar;
import com.syvabex.lockscreen.ui.CustomFontTextView;
import com.syvabex.lockscreen.sysutil.ListUtils;
import com.syvabex.lockscreen.sysutil.StringUtils;
import com.syvabex.lockscreen.wallpaper.store.WallpaperItemView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyWallPaperEditActivity extends BaseAutoFinishActivity {
    private WallpaperEditAdapter adapter;
    private AbsListView gridView;
    private boolean gridReady;
    /**
     * Maps grid position to tick state. A position that is toggled off stays in the map as false,
     * and a missing key counts as unchecked.
     */
    Map<Integer, Boolean> checkedItems = new HashMap<Integer, Boolean>();
    /**
     * Number of positions currently ticked. The item click listener raises and lowers it, and a
     * delete resets it to 0.
     */
    int checkedCount;
    CustomFontTextView deleteButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lk_my_wallpaper_edit_layout);
        initViews();
    }

    protected void initViews() {
        adapter = new WallpaperEditAdapter(this); 
        gridView = (AbsListView) findViewById(R.id.gv_wallpaper);
        gridView.setAdapter(adapter);
        
        deleteButton = (CustomFontTextView)findViewById(R.id.delete);
        // The button starts disabled and grey with a count of 0 because nothing is ticked yet.
        deleteButton.setText(getString(R.string.lk_wallpaper_del_btn, checkedCount));
        deleteButton.setEnabled(false);
        deleteButton.setTextColor(getResources().getColor(R.color.lk_wallpaper_btn_text_grep));
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Map<String, Object>> downLoadList = WallpaperProvider
                        .getDownloadedWallpapers();
                // Download paths are stored as one comma-separated string, which is split here so
                // that matching entries can be blanked in place.
                String[] wallPaperPaths = LockerPrefs.getWallpaperDownloadPath().split(",");
                if(!ListUtils.isNullOrEmpty(downLoadList)){
                    // Doing the same leading-entry removal as loadWallpapers keeps index i aligned
                    // with grid position i.
                    if (StringUtils.equals(LockerPrefs.getWallpaperFilePath(),
                            downLoadList.get(0).get("fPath").toString())) {
                        downLoadList.remove(0);
                    }    
                }
                for (int i = 0; i < downLoadList.size(); i++) {
                    if(checkedItems.get(i) != null) {
                        if (checkedItems.get(i) && downLoadList.get(i) != null) {
                            if (wallPaperPaths != null && wallPaperPaths.length > 0) {
                                for (int j = 0; j < wallPaperPaths.length; j++) {
                                    // Matching uses contains, so any stored entry containing the
                                    // file path is blanked; with "b" checked, entries
                                    // ["a","b","c"] become ["a","","c"].
                                    if (wallPaperPaths[j].contains(downLoadList.get(i)
                                            .get("fPath").toString())) {
                                        wallPaperPaths[j] = "";
                                    }
                                    // The origin path is cleared when it contains a deleted file's
                                    // path; this check runs again for each stored entry.
                                    if (LockerPrefs.getWallpaperOrigenPath().contains(downLoadList.get(i)
                                            .get("fPath").toString())) {
                                        LockerPrefs.setWallpaperOrigenPath("");
                                    }
                                }
                            }
                            WallpaperProvider.deleteWallpaper(new File(downLoadList
                                    .get(i).get("fPath").toString()));
                            // Removing the key stops a later pass from treating this position as
                            // ticked.
                            checkedItems.remove(i);
                        }   
                    }
                }
                String wallpaperDownloadPath = "";
                if (wallPaperPaths != null && wallPaperPaths.length > 0) {
                    for (int j = 0; j < wallPaperPaths.length; j++) {
                        if(!wallPaperPaths[j].equals("")) {
                            // Non-empty entries are joined with a comma before each one, so
                            // ["a","","c"] is saved as ",a,c".
                            wallpaperDownloadPath = wallpaperDownloadPath + "," + wallPaperPaths[j];
                        }
                    }
                }
                LockerPrefs.setWallpaperDownloadPath(wallpaperDownloadPath);
                loadWallpapers();
                // The count and the button are reset because the ticked positions are gone from
                // the reloaded grid.
                checkedCount = 0;
                deleteButton.setText(getString(R.string.lk_wallpaper_del_btn, checkedCount));
                deleteButton.setEnabled(false);
                deleteButton.setTextColor(getResources().getColor(R.color.lk_wallpaper_btn_text_grep));
            }
        });
        
        CommonActionBar actionBar = (CommonActionBar)findViewById(R.id.actionbar);
        actionBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNextActivity(null);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                WallpaperItemView v = (WallpaperItemView)view;
                // Toggles the tick on the tapped cell, and the count changes together with the map
                // entry.
                if (!isChecked(position)) {
                    v.setmSelectCheckBoxStatus(true);
                    checkedItems.put(position, true);
                    checkedCount ++; 
                } else {
                    v.setmSelectCheckBoxStatus(false);
                    checkedItems.put(position, false);
                    checkedCount --; 
                }
                // Delete is enabled and black only while at least one cell is ticked.
                if(checkedCount > 0){
                    deleteButton.setEnabled(true);
                    deleteButton.setTextColor(getResources().getColor(R.color.lk_wallpaper_btn_text_black));
                }else{
                    deleteButton.setEnabled(false);
                    deleteButton.setTextColor(getResources().getColor(R.color.lk_wallpaper_btn_text_grep));
                }
                deleteButton.setText(getString(R.string.lk_wallpaper_del_btn, checkedCount));
               
            }
        });
        Animation appearAnimation = AnimationUtils.loadAnimation(
                LockerApp.instance, R.anim.wallpaper_anim_in);
        appearAnimation.setInterpolator(new DecelerateInterpolator());
        LayoutAnimationController lac = new LayoutAnimationController(
                appearAnimation);
        lac.setDelay(0.2f);
        gridView.setLayoutAnimation(lac);
        // Lets loadWallpapers run, so the onResume that follows onCreate fills the grid.
        gridReady = true;
    }
    final boolean isChecked(int position) {
        // Returns false for a missing entry instead of unboxing a null Boolean.
        if(checkedItems == null || checkedItems.get(position) == null){
            return false;
        }
        return checkedItems.get(position);
    }
    @Override
    public void onResume() {
        super.onResume();
        loadWallpapers();
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startNextActivity(null);
    }
    final void loadWallpapers() {
        if (gridReady == false) {
            return;
        }

        List<Map<String, Object>> list = WallpaperProvider
                .getDownloadedWallpapers();

        // Drops the first downloaded entry when it is the wallpaper in use, so it is never shown
        // here and cannot be ticked for deletion.
        if(!ListUtils.isNullOrEmpty(list)){
            if (StringUtils.equals(LockerPrefs.getWallpaperFilePath(),
                    list.get(0).get("fPath").toString())) {
                list.remove(0);
            }    
        }

        // adapter refreshed
        adapter.setItems(list);
    }
}
