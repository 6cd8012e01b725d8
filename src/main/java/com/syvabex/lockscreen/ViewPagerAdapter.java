/*
 * PagerAdapter backed by a list of already-built views. The page count is the list size, and each
 * page's key object is the view itself. Pages are added to or removed from the container by
 * position.
 */
package com.syvabex.lockscreen;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

class ViewPagerAdapter extends PagerAdapter {
    /**
     * PagerAdapter requires notifyDataSetChanged after this list changes.
     */
    List<View> views = new ArrayList<>();

    final LockScreenManager host;

    ViewPagerAdapter(LockScreenManager host) {
        this.host = host;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }
}
