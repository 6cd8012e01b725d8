/*
 * Downloads a wallpaper from the Fashion tab of the store and checks that it joins My Wallpapers.
 * It is then deleted from the edit screen, which removes the file and empties the edit list.
 * pictures finds the store's visible list fragment inside the "tab0" fragment, because the grid
 * lives in a child fragment that appears only after the tab loads.
 */
package com.syvabex.lockscreen.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.syvabex.lockscreen.Device;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.main.MainActivity;
import com.syvabex.lockscreen.wallpaper.store.WallpaperListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WallpaperDownloadTest {

    @Test
    public void aDownloadedPictureJoinsMyWallpapersAndIsDeletedInEdit() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.wp_tab_fashion).performClick();
        // pictures returns null until a visible list fragment has a view, so null is checked
        // before the count of 2 is awaited.
        Device.waitFor(() -> pictures(main) != null && pictures(main).getCount() == 2);
        GridView store = pictures(main);
        store.performItemClick(store.getChildAt(1), 1, 1);
        WallPagerPreViewActivity preview = Robolectric.buildActivity(WallPagerPreViewActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        Device.waitFor(() -> preview.findViewById(R.id.set_btn).isEnabled());
        // The preview's right action is the download, and it is allowed only after the set button
        // shows the picture has loaded.
        preview.findViewById(R.id.lk_right_layout).performClick();
        assertEquals("Wallpaper downloaded", Device.lastToast());
        assertEquals(1, WallpaperProvider.getDownloadedWallpapers().size());
        // The file path is taken from the "fPath" entry of the first downloaded record, so the
        // test can check later that the file is gone.
        File download = new File(WallpaperProvider.getDownloadedWallpapers().get(0).get("fPath").toString());

        // My wallpapers: the gallery cell, the six defaults and the download, and an edit button.
        MyWallPaperActivity mine = Robolectric.buildActivity(MyWallPaperActivity.class).setup().get();
        assertEquals(8, ((GridView) mine.findViewById(R.id.gv_wallpaper)).getAdapter().getCount());
        View edit = mine.findViewById(R.id.actionbar).findViewById(R.id.lk_right);
        // With one download present, the edit button in the action bar is visible.
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        Intent editing = Shadows.shadowOf(mine).getNextStartedActivity();
        MyWallPaperEditActivity editor = Robolectric.buildActivity(MyWallPaperEditActivity.class, editing).setup().get();
        GridView downloads = (GridView) editor.findViewById(R.id.gv_wallpaper);
        // A GridView that is detached from any window has no children until it is measured and
        // laid out. Without these calls getChildAt(0) would return null.
        downloads.measure(0, 0);
        downloads.layout(0, 0, 1080, 1920);
        // Selecting the first download enables the delete button checked below.
        downloads.performItemClick(downloads.getChildAt(0), 0, 0);
        View delete = editor.findViewById(R.id.delete);
        assertTrue(delete.isEnabled());
        delete.performClick();
        assertFalse(download.exists());
        // The edit grid lists only downloads, so deleting the one download leaves it empty and
        // removes its file from disk.
        assertEquals(0, downloads.getAdapter().getCount());
    }

    private static GridView pictures(MainActivity main) {
        // The wallpaper store is the fragment tagged "tab0". Its tabs are child fragments, and the
        // visible one is picked by its user-visible hint.
        android.support.v4.app.Fragment store = main.getSupportFragmentManager().findFragmentByTag("tab0");
        for (android.support.v4.app.Fragment fragment : store.getChildFragmentManager().getFragments()) {
            if (fragment instanceof WallpaperListFragment && fragment.getUserVisibleHint() && fragment.getView() != null) {
                return (GridView) fragment.getView().findViewById(R.id.gv_wallpaper);
            }
        }
        return null;
    }
}
