/*
 * Extends ViewPager with a switch that makes it ignore every touch. It also builds a
 * PanelDragController on first use, sized to the pager's height, and a handle tap opens the panel
 * through it.
 */
package com.syvabex.lockscreen.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.syvabex.lockscreen.controlpanel.PanelDragController;

/**
 * The lock screen's two-page pager. Paging can be switched off, and it owns the control panel's
 * drag controller, anchored at its bottom edge.
 */
public class LockViewPager extends ViewPager {
    private boolean scrollable = true;
    private PanelDragController dragCtlr;

    public LockViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public PanelDragController getDragCtlr() {
        if (dragCtlr == null) {
            // The height is read only once, at first use: before layout getHeight() is 0, so the
            // screen height stands in, and later size changes are not passed on.
            dragCtlr = new PanelDragController(getHeight() > 0 ? getHeight()
                    : getResources().getDisplayMetrics().heightPixels, this);
        }
        return dragCtlr;
    }

    /**
     * A tap on the bottom handle opens the control panel.
     */
    public void performHandleClick() {
        getDragCtlr().openPanel();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With paging off, the pager never intercepts and reports nothing consumed; super is not
        // called, so ViewPager sees none of these events.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }
}
