/*
 * Shows one wallpaper type from WallpaperRequester in a grid and pages more in as the user
 * scrolls. onResume and visibility changes each schedule loadIfVisible 100 ms later. loadIfVisible
 * shows the cached list, or starts loadMore when the list is empty. Reaching the bottom while idle
 * also calls loadMore, whose callback refreshes the adapter, shows the no-more banner, or reports
 * an error.
 */
package com.syvabex.lockscreen.wallpaper.store;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.UsageStats;
import com.syvabex.lockscreen.base.BaseFragment;
import com.syvabex.lockscreen.sysutil.ListUtils;
import com.syvabex.lockscreen.sysutil.NetworkUtils;
import com.syvabex.lockscreen.sysutil.ToastUtils;
import com.syvabex.lockscreen.wallpaper.WallPagerPreViewActivity;
import com.syvabex.lockscreen.wallpaper.requester.ListResponseData.WallpaperInfo;
import com.syvabex.lockscreen.wallpaper.requester.WallpaperLoadCallback;
import com.syvabex.lockscreen.wallpaper.requester.WallpaperRequester;

import java.util.List;

/**
 * System wallpaper list fragment.
 */
public class WallpaperListFragment extends BaseFragment {
    /**
     * Background colors for the cells; WallpaperAdapter picks one by position modulo this array's
     * length.
     */
    static int[] BG_COLORS = new int[] {
            -5758245, -12112919, -13733954, -14373736, -11828146, -9918901,
            -4741050, -2651080, -2729416, -3388079, -3773817, -12804647,
            -14172874, -12947002, -6540726, -2241775, -13316425, -14448729,
    };

    /**
     * Display type passed both to the requester and to the preview screen; the host sets it before
     * loading.
     */
    int mType;
    /**
     * Set once onViewInflated has bound the views. setUserVisibleHint can arrive before that, so
     * loadIfVisible must not touch the views until this is true.
     */
    private boolean loaded;
    /**
     * Nothing here clears this, so after the first LOADING_NO_MORE this fragment makes no more
     * requests.
     */
    boolean noMore;

    WallpaperAdapter adapter;

    public void setType(int type) {
        mType = type;
    }

    private AbsListView gridView;
    View loadingView, noMoreView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wallpaper_list;
    }

    @Override
    protected void onViewInflated() {
        adapter = new WallpaperAdapter(this);
        gridView = (AbsListView) findViewById(R.id.gv_wallpaper);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // The position also indexes the requester's list for mType, because the adapter
                // holds a copy of that list in the same order.
                Intent itent = new Intent(getActivity(), WallPagerPreViewActivity.class);
                itent.putExtra("extra_wallpaper_index", position);
                itent.putExtra("extra_wallpaper_type", mType);
                startActivity(itent);
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Fires only when scrolling stops with the last cell on screen; with 30
                        // items, a last visible position of 29 triggers loadMore.
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            loadMore();
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {

            }
        });

        // add the posters appearing animation
        Animation wallpaperAnim = AnimationUtils.loadAnimation(LockerApp.instance, R.anim.wallpaper_anim_in);
        wallpaperAnim.setInterpolator(new DecelerateInterpolator());
        LayoutAnimationController controller = new LayoutAnimationController(wallpaperAnim);
        controller.setDelay(0.2f);
        gridView.setLayoutAnimation(controller);
        if (mType == 1) {
            gridView.setBackgroundColor(0xfff4f4f4);
        }
        loadingView = findViewById(R.id.tips_loading);
        noMoreView = findViewById(R.id.tips_no_more);

        loaded = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        postLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        postLoad();
    }

    private Runnable loadRunnable = new Runnable() {

        @Override
        public void run() {
            loadIfVisible();
        }
    };

    /**
     * Removing before posting merges onResume and setUserVisibleHint calls that arrive within 100
     * ms into a single loadIfVisible.
     */
    private void postLoad() {
        LockerApp.removeFromMainThread(loadRunnable);
        LockerApp.postOnMainThreadDelayed(loadRunnable, 100);
    }

    /**
     * Usage is reported whenever the fragment is visible, even before its views exist, but the
     * list is read only once loaded is set.
     */
    final void loadIfVisible() {
        if (getUserVisibleHint()) {
            UsageStats.reportNumber("mac", "mawts_" + mType, 1);
        }
        if (getUserVisibleHint() && loaded) {
            loadingView.setVisibility(View.GONE);
            noMoreView.setVisibility(View.GONE);
            findViewById(R.id.empty_loading_view).setVisibility(View.GONE);
            findViewById(R.id.empty_view).setVisibility(View.GONE);
            List<WallpaperInfo> wallpapers = WallpaperRequester
                    .getInstance().getWallpapers(mType);
            // An empty cache starts a network load, or shows the no-network message when offline.
            // A non-empty cache goes straight to the adapter without a request.
            if (ListUtils.isNullOrEmpty(wallpapers)) {
                if (NetworkUtils.isNetworkAvailable(LockerApp.instance)) {
                    loadMore();
                } else {
                    showError(R.string.lk_wallpaper_list_no_network);
                }
            } else {
                adapter.setWallpapers(wallpapers);
            }
        }

    }

    final void showError(int i) {
        findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
        TextView et = (TextView) findViewById(R.id.tv_show_failed_msg);
        et.setText(i);
    }

    /**
     * The full-screen spinner is used while the grid is empty, and the footer spinner once it has
     * items. If the requester already has a request for this type in flight, this call gets no
     * callback of its own.
     */
    final void loadMore() {
        if (noMore) {
            return;
        }
        if (adapter.getCount() == 0) {
            findViewById(R.id.empty_loading_view).setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.VISIBLE);
        }
        WallpaperRequester.getInstance().load(mType, new WallpaperLoadCallback() {

            @Override
            public void onResult(int result) {
                loadingView.setVisibility(View.GONE);
                findViewById(R.id.empty_loading_view).setVisibility(View.GONE);
                switch (result) {
                    case LOADING_SUCCESS:
                        adapter.setWallpapers(WallpaperRequester.getInstance().getWallpapers(mType));
                        break;
                    // The banner is hidden 2000 ms later. Rescheduling drops any earlier hide, so
                    // the full two seconds run from the latest result.
                    case LOADING_NO_MORE:
                        noMore = true;
                        loadingView.setVisibility(View.GONE);
                        noMoreView.setVisibility(View.VISIBLE);
                        LockerApp.removeFromMainThread(hideNoMoreRunnable);
                        LockerApp.postOnMainThreadDelayed(hideNoMoreRunnable, 2000);
                        break;
                    case LOADING_ERROR:
                        // An empty grid shows the error in place of the list; a grid that has
                        // items keeps them and shows a toast instead.
                        if (adapter.getCount() == 0) {
                            showError(R.string.lk_wallpaper_list_load_failed);
                        } else {
                            ToastUtils.showToastRes(LockerApp.instance,
                                    R.string.lk_wallpaper_list_load_failed);
                        }
                        break;
                }
            }
        });
    }

    Runnable hideNoMoreRunnable = new Runnable() {

        @Override
        public void run() {
            // Hides the banner only while the fragment is visible; otherwise the banner stays
            // until loadIfVisible hides it on the next load.
            if (getUserVisibleHint()) {
                noMoreView.setVisibility(View.GONE);
            }
        }
    };

}
