/*
 * Hosts the wallpaper store: a four-page ViewPager under a row of four tabs with a sliding
 * underline. Tab clicks go through TabClickListener to setCurrentItem, and pager scrolls and
 * selections come back through PageChangeListener, which moves lineIndicator by tabWidth and calls
 * selectTab. onViewInflated must assign viewPager, lineIndicator, tabWidth and tabViews before
 * those listeners fire.
 */
package com.syvabex.lockscreen.wallpaper.store;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.base.BaseFragment;
import com.syvabex.lockscreen.sysutil.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class WallpaperStoreFragment extends BaseFragment {

    ViewPager viewPager;
    private List<View> tabViews;
    private WallpaperPagerAdapter pagerAdapter;
    View lineIndicator;
    int tabWidth;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wallpaper_store;
    }


    @Override
    protected void onViewInflated() {
        super.onViewInflated();
        // Each tab gets a quarter of the screen; e.g. a 1080 px wide screen gives 270 px, used
        // both as the indicator's width and as its step per page.
        tabWidth = LockerApp.getScreenWidth() / 4;
        tabViews = new ArrayList<View>();
        tabViews.add(findViewById(R.id.wp_tab_du));
        tabViews.add(findViewById(R.id.wp_tab_nature));
        tabViews.add(findViewById(R.id.wp_tab_fashion));
        tabViews.add(findViewById(R.id.wp_tab_life));
        // The order of this list sets tab indices 0 to 3, which must match the pager positions
        // used by selectTab.
        for (final View view : tabViews) {
            view.setOnClickListener(tabClickListener);
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself first so the text is sized only once, at the
                    // first draw, when the line count is known.
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    adjustTextSize(view);
                    return true;
                }
            });
        }
        removeWallpaperFragments();
        viewPager = (ViewPager)findViewById(R.id.wallpaper_pager);
        pagerAdapter = new WallpaperPagerAdapter(this, getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(mOnPageChangeListener);
        // A limit of 4 covers every other page, so all four pages stay alive once they have been
        // created.
        viewPager.setOffscreenPageLimit(4);
        lineIndicator = findViewById(R.id.view_line_indicator);
        lineIndicator.getLayoutParams().width = tabWidth;
        lineIndicator.requestLayout();
        viewPager.setCurrentItem(0);
        selectTab(0);
    }

    // Drops list fragments left over in the fragment manager so the pager creates fresh ones
    private void removeWallpaperFragments() {
        List<Fragment> fragments = getFragmentManager().getFragments();
        if (ListUtils.sizeOf(fragments)>0) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            for (Fragment fragment : fragments) {
                if (fragment instanceof WallpaperListFragment){
                    transaction.remove(fragment);
                }
            }
            // commitAllowingStateLoss does not throw if the host's state has already been saved;
            // the removal may then be lost on restore.
            transaction.commitAllowingStateLoss();
        }
    }

    private View.OnClickListener tabClickListener = new TabClickListener(this);

    final void adjustTextSize(final View view){
        if(view instanceof TextView){
            final TextView textView = (TextView) view;
            final int lineCount = textView.getLineCount();
            // Labels that wrap onto more than one line drop to the smaller dimension, applied in
            // pixels.
            if(lineCount>1){
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.lk_wallpaper_tag_small_size));
            }
        }
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new PageChangeListener(this);

    /**
     * Marks only the tab at newIndex as selected; an index outside 0 to 3 leaves every tab
     * unselected.
     */
    final void selectTab(final int newIndex){
        for(int i=0;i<tabViews.size();i++){
            final View view1 = tabViews.get(i);
            view1.setSelected(i==newIndex);
        }
    }



}
