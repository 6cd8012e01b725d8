/*
 * Grid cell for a theme. It inflates its layout into itself, sizes itself to WallpaperProvider's
 * item dimensions, and offers setters for the poster bitmap, the selection marker and a title.
 */
package com.syvabex.lockscreen.wallpaper.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.ui.CustomFontTextView;
import com.syvabex.lockscreen.wallpaper.WallpaperProvider;

public class ThemeItemView extends FrameLayout {
    private ImageView posterView;
    private ImageView selectView;
    private CustomFontTextView titleView;

    public ThemeItemView(Context context) {
        super(context);
        initLayout(R.layout.item_view_theme_list);
    }

    private void initLayout(int layoutId) {
        inflate(getContext(), layoutId, this);
        posterView = (ImageView) findViewById(R.id.iv_poster);
        selectView = (ImageView) findViewById(R.id.wallpaper_select_img);
        titleView = (CustomFontTextView) findViewById(R.id.lk_wallpaper_default);
        // AbsListView layout params give every cell the same fixed width and height, taken from
        // WallpaperProvider.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                WallpaperProvider.itemWidth, WallpaperProvider.itemHeight);
        setLayoutParams(params);
    }

    public void setSelectImg(int visibility) {
        selectView.setVisibility(visibility);
    }

    /**
     * Setting a title also makes the title view visible, and nothing in this class hides it again.
     */
    public void setTitle(String title) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    public void setPosterBitmap(Bitmap bitmap) {
        posterView.setImageBitmap(bitmap);
    }

}
