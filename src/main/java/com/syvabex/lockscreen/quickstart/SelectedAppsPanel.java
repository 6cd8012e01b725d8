/*
 * Row of five app slots for quick start, filled from saved package names or suggested apps. Each
 * slot view's tag holds its package name, or nothing when the slot is empty. The views list keeps
 * the slots in display order, and saveSelected writes that order back. RemoveAppClickListener and
 * the fly-icon listeners reach views, itemSize, itemSpacing and baseXs through this object.
 */
package com.syvabex.lockscreen.quickstart;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.ValueAnimator;
import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.LockerPrefs;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.sysutil.AppInfo2;
import com.syvabex.lockscreen.sysutil.AppInfoLookup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class SelectedAppsPanel {
    final QuickStartPresenter controller;
    final List<View> views;
    final int itemSize;
    final int itemSpacing;
    final ViewGroup container;
    /**
     * Null until the first removal captures the slot x positions.
     */
    float[] baseXs;

    SelectedAppsPanel(QuickStartPresenter controller) {
        this.controller = controller;
        views = new ArrayList<>();

        itemSize = LockerApp.instance.getResources().getDimensionPixelSize(R.dimen.lk_qs_setting_app_with_close_height_and_width);
        container = (ViewGroup) controller.rootView.findViewById(R.id.lk_qs_app_selected_area);
        container.removeAllViews();
        List<String> apps = LockerPrefs.getQsAppPkgs();
        // A null preference means nothing has been saved yet, so the suggested list is used
        // instead.
        if (apps == null) {
            apps = QuickStartHelper.getSuggestedApps();
        }
        // drop entries whose app info can't be resolved
        boolean needsSave = false;
        Iterator<String> iterator = apps.iterator();
        // needsSave defers rewriting the list until the slots exist, since saveSelected reads
        // their tags.
        while (iterator.hasNext()) {
            if (AppInfoLookup.getEntry(iterator.next()) == null) {
                needsSave = true;
                iterator.remove();
            }
        }
        int i;
        final int closableSize = LockerApp.instance.getResources().getDimensionPixelSize(R.dimen.lk_qs_setting_app_with_close_height_and_width);
        final int containerWidth = LockerApp.getScreenWidth()
                - LockerApp.instance.getResources().getDimensionPixelSize(R.dimen.lk_setting_item_content_margin_left)
                - LockerApp.instance.getResources().getDimensionPixelSize(R.dimen.lk_setting_item_content_margin_right);
        // gap between the five slots
        itemSpacing = (containerWidth - closableSize * 5) / 4;

        final int count = apps.size();
        // Always builds five slots. Packages past the fifth are ignored, and slots beyond the list
        // stay untagged.
        for (i = 0; i < 5; i++) {
            final View view = addClosableView(i != 0);
            if (i < count) {
                final AppInfo2 appInfo2 = AppInfoLookup.getEntry(apps.get(i));
                if (appInfo2 != null) {
                    view.setTag(apps.get(i));
                    view.findViewById(R.id.lk_qs_app).setBackgroundDrawable(appInfo2.getIcon());

                    final View c = view.findViewById(R.id.lk_qs_app_c);
                    c.setVisibility(View.VISIBLE);
                    c.setOnClickListener(new RemoveAppClickListener(this, view));
                }
            }
        }
        if (needsSave) {
            saveSelected();
        }
    }

    final View addClosableView(boolean addSpace) {
        View v = LockerApp.getLayoutInflater().inflate(R.layout.lk_qs_app_closable, container, false);
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemSize, itemSize);
        // Every slot except the first gets the spacing as its left margin, so five slots and four
        // gaps fill the row.
        if (addSpace) {
            lp.leftMargin = itemSpacing;
        }
        container.addView(v, lp);
        views.add(v);
        return v;
    }

    /**
     * Scans the slots in order. The first untagged slot receives the app, but reaching a slot
     * already tagged with this package first returns false, and so does finding no empty slot. The
     * tag is set and saved at once, before the animation ends, so a repeat tap already sees the
     * slot as taken.
     */
    boolean addAppWithAnimation(final AppInfo2 info, final View addView) {
        for (final View view : views) {
            final String tag = (String) view.getTag();
            if (TextUtils.isEmpty(tag)) {
                final int[] location = new int[2];
                view.findViewById(R.id.lk_qs_app).getLocationInWindow(location);

                final int[] addLocation = new int[2];
                addView.getLocationInWindow(addLocation);
                final ImageView imageView = new ImageView(addView.getContext());
                imageView.setBackgroundDrawable(info.getIcon());
                imageView.setX(addLocation[0]);
                imageView.setY(addLocation[1]);
                controller.rootView.addView(imageView, new ViewGroup.LayoutParams(addView.getWidth(), addView.getHeight()));

                final int[] flyIntLocation = new int[2];
                imageView.getLocationInWindow(flyIntLocation);

                // Window coordinates are shifted by the gap between where the icon was placed and
                // where it reports being. For example, with addLocation y 300 and a reported y of
                // 350, startY = 300 + 300 - 350 = 250.
                final int endX = location[0] + addLocation[0] - flyIntLocation[0];
                final int startX = addLocation[0] + addLocation[0] - flyIntLocation[0];
                final int startY = addLocation[1] + addLocation[1] - flyIntLocation[1];
                final int endY = location[1] + addLocation[1] - flyIntLocation[1];
                final ValueAnimator addUpdator = ValueAnimator.ofFloat(0.0f, 1.0f);
                addUpdator.setDuration(500L);
                addUpdator.addUpdateListener(new FlyIconUpdateListener(this, imageView, startX, endX, startY, endY));
                addUpdator.addListener(new FlyIconEndListener(this, view, info, imageView));
                addUpdator.start();
                view.setTag(info.packageName);
                saveSelected();
                return true;
            }
            if (tag.equals(info.packageName)) {
                return false;
            }
        }
        return false;
    }

    boolean isSelected(String pkg) {
        if (!TextUtils.isEmpty(pkg)) {
            for (View view : views) {
                if (pkg.equals(view.getTag())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Null tags from empty slots stay in the list, so the saved order matches slot positions.
     */
    final void saveSelected() {
        final List<String> pkgs = new ArrayList<>();
        for (View view : views) {
            pkgs.add((String) view.getTag());
        }
        QuickStartHelper.saveApps(pkgs);
    }
}
