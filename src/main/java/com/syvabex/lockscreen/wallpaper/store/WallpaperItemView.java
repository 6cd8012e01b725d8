/*
 * Grid cell for a wallpaper. It inflates a layout into itself, keeps references to the poster,
 * selection marker, mask text, checkbox and default label, and sizes itself to WallpaperProvider's
 * item dimensions. setPosterUrl loads the thumbnail through WallpaperProvider's image loader, and
 * the other setters change the visibility or checked state of the overlays.
 */
package com.syvabex.lockscreen.wallpaper.store;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.sysutil.StringUtils;
import com.syvabex.lockscreen.ui.CustomFontTextView;
import com.syvabex.lockscreen.wallpaper.WallpaperProvider;

public class WallpaperItemView extends FrameLayout {
    private ImageView posterView;
    private ImageView selectImgView;
    private CustomFontTextView defaultTextView;
    private CheckBox checkBoxView;
    private CustomFontTextView maskTextView;

    /**
     * A custom layout needs the same five view ids as item_view_wallpaper_list, or the matching
     * fields stay null.
     */
    public WallpaperItemView(Context context, int layoutId) {
        super(context);
        initLayout(layoutId);
    }

    public WallpaperItemView(Context context) {
        super(context);
        initLayout(R.layout.item_view_wallpaper_list);
    }

    private void initLayout(int layoutId) {
        inflate(getContext(), layoutId, this);
        posterView = (ImageView) findViewById(R.id.iv_poster);
        selectImgView = (ImageView) findViewById(R.id.wallpaper_select_img);
        checkBoxView = (CheckBox) findViewById(R.id.wallpaper_select_checkbox);
        defaultTextView = (CustomFontTextView) findViewById(R.id.lk_wallpaper_default);
        maskTextView = (CustomFontTextView) findViewById(R.id.lk_wallpaper_mask);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                WallpaperProvider.itemWidth, WallpaperProvider.itemHeight);
        setLayoutParams(params);
    }

    /**
     * The poster view's tag holds the URL last requested, so a recycled cell bound again to the
     * same wallpaper keeps its image instead of reloading. For a new URL the old drawable is
     * cleared first, so the previous wallpaper isn't shown while the new one loads.
     */
    public void setPosterUrl(String url) {
        if (!StringUtils.equals(url, (String) posterView.getTag())) {
            posterView.setTag(url);
            posterView.setImageDrawable(null);
            WallpaperProvider.getImageLoader().displayImage(url, posterView,
                    WallpaperProvider.getDisplayOptions());
        }
    }

    /**
     * The selection marker and the mask text always change visibility together.
     */
    public void setSelectImg(int visibility) {
        selectImgView.setVisibility(visibility);
        maskTextView.setVisibility(visibility);
    }

    public void setmSelectCheckBoxImg(int visibility) {
        checkBoxView.setVisibility(visibility);
    }

    public void setmSelectCheckBoxStatus(boolean checked) {
        checkBoxView.setChecked(checked);
    }

    public void setDefaultVisible(int visibility) {
        defaultTextView.setVisibility(visibility);
    }

}
