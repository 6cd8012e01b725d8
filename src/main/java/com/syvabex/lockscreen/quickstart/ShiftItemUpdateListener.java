package com.syvabex.lockscreen.quickstart;

import android.view.View;

import com.c.a.v;
import com.c.a.x;

class ShiftItemUpdateListener implements x {
    final RemoveAppClickListener outer;
    final View view;
    final float startX;

    ShiftItemUpdateListener(RemoveAppClickListener outer, View view, float startX) {
        this.outer = outer;
        this.view = view;
        this.startX = startX;
    }

    @Override
    public void a(v animation) {
        final float u = (Float) animation.getAnimatedValue();
        // u runs from 1 to 0, so the view moves from startX plus one slot step to startX.
        view.setX(startX + u * (outer.outer.itemSize + outer.outer.itemSpacing));
    }
}
