/*
 * Shows the available themes in a grid, reloading them through WallpaperLoader 100 ms after the
 * fragment resumes or its visibility hint changes, with repeated requests merged into one. Each
 * load sorts the themes newest first by lastModified, appends a built-in default theme last and
 * hands the list to ThemeAdapter. Tapping a theme from another package clears its badge flag and
 * opens that package's splash activity; a theme with an empty package name or this app's package
 * opens WallpaperListActivity instead.
 */
package com.syvabex.lockscreen.wallpaper.store;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.UsageStats;
import com.syvabex.lockscreen.base.BaseFragment;
import com.syvabex.lockscreen.wallpaper.ThemeLoadListener;
import com.syvabex.lockscreen.wallpaper.WallpaperLoader;
import com.syvabex.lockscreen.wallpaper.WallpaperTheme;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WallpaperGridFragment extends BaseFragment {

    /**
     * Working list shared across loads; it is cleared and refilled in every load callback, while
     * the adapter keeps its own copy.
     */
    List<WallpaperTheme> wallpapers = new ArrayList<WallpaperTheme>();
    ThemeAdapter adapter;
    /**
     * Background colors for grid items, chosen by position modulo the array length.
     */
    static int[] backgroundColors = new int[] {
            -5758245, -12112919, -13733954, -14373736, -11828146, -9918901, -4741050, -2651080, -2729416,
            -3388079, -3773817, -12804647, -14172874, -12947002, -6540726, -2241775, -13316425, -14448729
    };
    SharedPreferences mPrefs;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wallpaper_list;
    }

    @Override
    protected void onViewInflated() {
        // These preferences hold one badge flag per theme, keyed by package name plus
        // lastModified; ThemeAdapter reads the same keys.
        mPrefs = LockerApp.instance.getSharedPreferences("wallpaper_theme_new", Context.MODE_PRIVATE);
        adapter = new ThemeAdapter(this);
        findViewById(R.id.empty_view).setVisibility(View.GONE);
        final AbsListView gridView = (AbsListView) findViewById(R.id.gv_wallpaper);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                final WallpaperTheme wp = adapter.getWallpaper(position);
                if (!TextUtils.isEmpty(wp.packageName) && !getActivity().getApplication().getPackageName().equals(wp.packageName)) {
                    // Storing false hides the badge, and the notifyDataSetChanged call below
                    // redraws the grid so the change shows at once.
                    mPrefs.edit().putBoolean(wp.packageName + wp.lastModified, false).apply();
                    // Targets a fixed activity class inside the theme's package; startActivity
                    // throws ActivityNotFoundException if no such activity exists.
                    ComponentName inComponentName = new ComponentName(wp.packageName, "com.syvabex.themepack.activity.SplashActivity");
                    Intent as = new Intent();
                    as.setComponent(inComponentName);
                    startActivity(as);
                    adapter.notifyDataSetChanged();
                } else {
                    startActivity(new Intent(getActivity(), WallpaperListActivity.class));
                }
                UsageStats.reportNumber("mac","matic",1);
            }
        });

        Animation localAnimation = AnimationUtils.loadAnimation(LockerApp.instance, R.anim.wallpaper_anim_in);
        DecelerateInterpolator localDecelerateInterpolator = new DecelerateInterpolator();
        localAnimation.setInterpolator(localDecelerateInterpolator);
        LayoutAnimationController localLayoutAnimationController = new LayoutAnimationController(localAnimation);
        // Each grid child starts its entry animation 0.2 of the animation's duration after the one
        // before.
        localLayoutAnimationController.setDelay(0.2F);
        gridView.setLayoutAnimation(localLayoutAnimationController);
    }

    @Override
    public void onResume() {
        super.onResume();
        scheduleRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshing on every visibility change means a page swiped into view reloads its themes.
        scheduleRefresh();
    }

    private Runnable refreshTask = new RefreshRunnable(this);

    private void scheduleRefresh() {
        // Removing before posting merges bursts of calls, such as resume plus a visibility change,
        // into a single load 100 ms after the last one.
        LockerApp.removeFromMainThread(refreshTask);
        LockerApp.postOnMainThreadDelayed(refreshTask, 100);
    }

    final void loadWallpapers() {
        if (getUserVisibleHint()) {
            UsageStats.reportNumber("mac","mawts_t",1);
        }
        // The loading view appears only while the grid has nothing to show, so later reloads
        // refresh without it.
        if (adapter.getCount()==0){
            findViewById(R.id.empty_loading_view).setVisibility(View.VISIBLE);
        }
        WallpaperLoader.loadThemes(new ThemeLoadListener(){
            @Override
            public void onThemesLoaded(List<WallpaperTheme> list) {
                wallpapers.clear();
                if (list.size() > 0) {
                    wallpapers.addAll(list);
                }
                // Sorts in descending order of lastModified, so larger timestamps come first;
                // Collections.sort is stable, so equal values keep their loaded order.
                Collections.sort(wallpapers, new Comparator() {
                    @Override
                    public int compare(Object obj1, Object obj2) {
                        WallpaperTheme c1 = (WallpaperTheme)obj1;
                        WallpaperTheme c2 = (WallpaperTheme)obj2;
                        return this.compareByCount(c1, c2);
                    }
                    public int compareByCount(WallpaperTheme c1, WallpaperTheme c2){
                        return c2.lastModified > c1.lastModified ? 1 : (c2.lastModified < c1.lastModified ? -1 : 0);
                    }
                });
                // Appended after sorting, so the default theme always sits at the end of the grid.
                final WallpaperTheme defaultTheme = new WallpaperTheme();
                defaultTheme.title = getString(R.string.default_theme);
                defaultTheme.filePath = "1.jpg";
                wallpapers.add(defaultTheme);
                // The adapter copies the list and refreshes only when its contents differ from
                // what it already holds.
                adapter.setWallpapers(wallpapers);
                findViewById(R.id.empty_loading_view).setVisibility(View.GONE);
            }
        });
    }

}
