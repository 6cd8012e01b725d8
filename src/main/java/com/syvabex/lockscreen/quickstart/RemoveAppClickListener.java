/*
 * Removes one slot from the selected-apps panel when its close button is tapped. It appends a
 * fresh empty slot so the slot count stays the same, and animates every later slot one step left
 * with a bounce. It then drops the removed view, saves the remaining tags and refreshes the app
 * grid so its markers match.
 */
package com.syvabex.lockscreen.quickstart;

import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

class RemoveAppClickListener implements View.OnClickListener {
    final SelectedAppsPanel outer;
    private final View view;

    RemoveAppClickListener(SelectedAppsPanel outer, View view) {
        this.outer = outer;
        this.view = view;
    }

    /**
     * Records the x positions of the first five slots the first time any slot is removed. Later
     * removals reuse them as landing positions.
     */
    private void initOriginalXs() {
        if (outer.baseXs == null) {
            final int count = 5;
            outer.baseXs = new float[count];
            for (int i = 0; i < count; i++) {
                outer.baseXs[i] = outer.views.get(i).getX();
            }
        }
    }

    @Override
    public void onClick(View clickedView) {
        initOriginalXs();

        final AnimatorSet set = new AnimatorSet();
        final List<Animator> updates = new ArrayList<>();
        outer.addClosableView(true);

        // Every slot after the removed one, including the empty slot just appended, slides to its
        // predecessor's recorded x.
        final int startIndex = outer.views.indexOf(view) + 1;
        final BounceInterpolator interpolator = new BounceInterpolator();
        for (int i = startIndex; i < outer.views.size(); i++) {
            final ValueAnimator updator = ValueAnimator.ofFloat(1.0f, 0.0f);
            final View view = outer.views.get(i);
            final float originalX = outer.baseXs[i - 1];
            updator.addUpdateListener(new ShiftItemUpdateListener(this, view, originalX));
            updator.setInterpolator(interpolator);
            updates.add(updator);
        }
        set.setDuration(500L);
        set.setInterpolator(interpolator);
        set.playTogether(updates);
        set.start();

        outer.container.removeView(RemoveAppClickListener.this.view);
        outer.views.remove(RemoveAppClickListener.this.view);
        final View firstView = outer.views.get(0);
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) firstView.getLayoutParams();
        // If the first slot was removed, the new first slot still carries the spacing margin, so
        // the margin is cleared here.
        lp.leftMargin = 0;

        firstView.setLayoutParams(lp);
        outer.saveSelected();

        outer.controller.adapter.notifyDataSetChanged();
    }
}
