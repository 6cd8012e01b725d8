/*
 * Runs when the fly-in animation finishes. It reveals the target slot's close button and wires it
 * to remove that slot, paints the app icon into the slot as a bitmap drawable, then detaches the
 * temporary flying ImageView from the presenter's root view.
 */
package com.syvabex.lockscreen.quickstart;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.sysutil.AppInfo2;
import com.syvabex.lockscreen.sysutil.DeviceUtil;

class FlyIconEndListener extends AnimatorListenerAdapter {
    final SelectedAppsPanel outer;
    final View view;
    final AppInfo2 info;
    final ImageView flyIcon;

    FlyIconEndListener(SelectedAppsPanel outer, View view, AppInfo2 info, ImageView flyIcon) {
        this.outer = outer;
        this.view = view;
        this.info = info;
        this.flyIcon = flyIcon;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        final View c = view.findViewById(R.id.lk_qs_app_c);
        c.setVisibility(View.VISIBLE);
        c.setOnClickListener(new RemoveAppClickListener(outer, view));
        {
            Bitmap bitmap = DeviceUtil.drawableToBitmap(info.getIcon());
            Drawable drawable = new BitmapDrawable(bitmap);
            view.findViewById(R.id.lk_qs_app).setBackgroundDrawable(drawable);
        }
        // The flying copy is removed only here, so it stays drawn over the layout for the whole
        // animation.
        outer.controller.rootView.removeView(flyIcon);
    }
}
