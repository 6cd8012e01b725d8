/*
 * Supplies the preview activity's ViewPager with pages, reading the activity's lists and its
 * recycled WallpaperView array directly. The page count comes from wallpaperInfos or
 * localWallpapers, depending on the activity's mType. instantiateItem reuses a view by position,
 * asks the activity's requester for more wallpapers as the end nears, and wires a tap that toggles
 * the activity's bars. destroyItem cancels the pending image load and hides the view.
 */
package com.syvabex.lockscreen.wallpaper;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.sysutil.DeviceUtil;
import com.syvabex.lockscreen.ui.WallpaperView;
import com.syvabex.lockscreen.wallpaper.requester.WallpaperLoadCallback;

/**
 * Pages either wallpapers or, when mType is 100, the wallpapers on the device. Page views are recycled from a fixed
 * array, so position and position plus the array length share one WallpaperView.
 */
class WallpaperPagerAdapter extends PagerAdapter {

    final WallPagerPreViewActivity activity;

    WallpaperPagerAdapter(WallPagerPreViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // type 100 pages through the theme list
        if (activity.mType != 100) {
            return activity.wallpaperInfos.size();
        }
        return activity.localWallpapers.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the view itself as the page key, so an identity comparison is
        // enough.
        return view == o;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // The view is hidden rather than removed from the container; instantiateItem detaches and
        // re-adds it when the slot is reused.
        WallpaperView wallpaperView = activity.wallpaperViews[position % activity.wallpaperViews.length];
        WallpaperProvider.getInstance().cancelDisplay(wallpaperView.getImageView());
        DeviceUtil.releaseImage(wallpaperView.getImageView());
        wallpaperView.setVisibility(View.INVISIBLE);
    }

    @Override
    public Object instantiateItem(View container, final int position) {
        final WallpaperView wallpaperView = activity.wallpaperViews[position % activity.wallpaperViews.length];

        // With 20 loaded wallpapers, building position 15 starts loading the next batch for the
        // same type. The load fires only on that exact position.
        if (activity.mType != 100 && position == activity.wallpaperInfos.size() - 5) {
            activity.wallpaperRequester.load(activity.mType, new WallpaperLoadCallback() {

                @Override
                public void onResult(int left) {
                    // Only a result of 1 refreshes the list. On the main thread, the whole list is
                    // replaced with the requester's current wallpapers before the pager is told
                    // that its count changed.
                    if (left == 1) {
                        LockerApp.postOnMainThread(new Runnable() {

                            @Override
                            public void run() {
                                synchronized (activity.wallpaperInfos) {
                                    activity.wallpaperInfos.clear();
                                    activity.wallpaperInfos.addAll(activity.wallpaperRequester.getWallpapers(activity.mType));
                                    notifyDataSetChanged();
                                }
                            }
                        });
                    }
                }
            });
        }
        ((ViewPager) container).removeView(wallpaperView);
        ((ViewPager) container).addView(wallpaperView, 0);

        wallpaperView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pageEnabled records whether the bars are shown. A tap while they are shown fades
                // them out and disables the set button; a tap while they are hidden restores both.
                if (activity.pageEnabled) {
                    Animation animation = AnimationUtils.loadAnimation(activity,
                            R.anim.lk_alpha_anim_out);
                    animation.setFillAfter(true);
                    activity.actionBar.startAnimation(animation);
                    activity.leftRightBar.startAnimation(animation);
                    activity.buttonBar.startAnimation(animation);
                    activity.setButton.startAnimation(animation);

                    activity.setBarsVisibility(View.INVISIBLE);
                    activity.setButton.setEnabled(false);
                    activity.pageEnabled = false;
                } else {
                    activity.setBarsVisibility(View.VISIBLE);
                    activity.setButton.setEnabled(true);
                    // Edge pages hide the arrow that would lead off the list: the previous arrow
                    // on the first page and the next arrow on the last.
                    if (position == 0) {
                        activity.preButton.setVisibility(View.INVISIBLE);
                    }
                    if (activity.mType != 100
                            && position == activity.wallpaperInfos.size() - 1) {
                        activity.nextButton.setVisibility(View.INVISIBLE);
                        // For types other than 100, the pager is also moved to the last item.
                        activity.viewPager.setCurrentItem(activity.wallpaperInfos.size() - 1);
                    } else if (activity.mType == 100
                            && position == activity.localWallpapers.size() - 1) {
                        activity.nextButton.setVisibility(View.INVISIBLE);
                    }
                    Animation an = AnimationUtils.loadAnimation(activity,
                            R.anim.lk_alpha_anim_in);
                    an.setFillAfter(true);
                    activity.actionBar.startAnimation(an);
                    activity.leftRightBar.startAnimation(an);
                    activity.buttonBar.startAnimation(an);
                    activity.setButton.startAnimation(an);
                    activity.pageEnabled = true;

                }
            }
        });
        return wallpaperView;
    }
}
