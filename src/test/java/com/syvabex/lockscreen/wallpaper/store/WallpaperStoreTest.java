/*
 * Drives the wallpaper store inside the main activity, with one test per tab. The nature and life
 * tests page through their grids and wait for the no-more notice; nature also opens a picture's
 * preview, sets it, and checks the lock screen shows it. The themes test follows theme packs
 * removed and installed while the activity is paused. The fragments are found among the child
 * fragments of the "tab0" fragment. Loads run on other threads, so every check waits with
 * Device.waitFor.
 */
package com.syvabex.lockscreen.wallpaper.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.syvabex.lockscreen.Device;
import com.syvabex.lockscreen.OnPackageChangeReceiver;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.main.MainActivity;
import com.syvabex.lockscreen.ui.WallpaperView;
import com.syvabex.lockscreen.wallpaper.WallPagerPreViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperStoreTest {

    @Test
    public void theNatureTabPagesThroughTheStandInsPicturesAndOneBecomesTheLockScreenWallpaper() {
        // setup() runs the activity through create, start and resume, so the store's fragments
        // exist.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.wp_tab_nature).performClick();
        // Returns null if no list fragment has this type, and the next line would then throw.
        WallpaperListFragment nature = listOfType(main, 4);
        WallpaperAdapter pictures = nature.adapter;
        // The first page holds 30 pictures.
        Device.waitFor(() -> pictures.getCount() == 30);

        // Scrolling to the end brings the next page, and then the notice that there is no more.
        GridView grid = (GridView) nature.getView().findViewById(R.id.gv_wallpaper);
        scrollToEnd(grid);
        // One scroll to the end pulls a second page, which brings the count from 30 to 35.
        Device.waitFor(() -> pictures.getCount() == 35);
        scrollToEnd(grid);
        Device.waitFor(() -> nature.noMoreView.getVisibility() == View.VISIBLE);

        // Back at the top, child 2 of the grid is item 2, since getChildAt counts only the
        // children on screen.
        grid.setSelection(0);
        Device.idle(100);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        // Robolectric records the started activity instead of launching it, so its intent is taken
        // here and the preview is built by hand.
        Intent preview = Shadows.shadowOf(main).getNextStartedActivity();
        WallPagerPreViewActivity page = Robolectric.buildActivity(WallPagerPreViewActivity.class, preview).setup().get();
        View set = page.findViewById(R.id.set_btn);
        // The set button is enabled only once the preview is ready.
        Device.waitFor(set::isEnabled);
        set.performClick();
        assertTrue(page.isFinishing());

        Device.lockAndWake();
        ImageView wallpaper = ((WallpaperView) Device.lockWindow().findViewById(R.id.lock_screen_layout)).getImageView();
        Bitmap shown = ((BitmapDrawable) wallpaper.getDrawable()).getBitmap();
        // The path is relative, so the test must run from the project root. 03.jpg matches item 2,
        // the third picture clicked above.
        Bitmap third = BitmapFactory.decodeFile(new File("stubs/data/wallpapers/1012/03.jpg").getAbsolutePath());
        // The lock wallpaper is scaled, so one pixel of the file is compared with the centre of
        // the shown bitmap, within a tolerance.
        assertColor(third.getPixel(18, 32), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void theLifeTabPagesThroughItsThreeCategoriesToTheEnd() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.wp_tab_life).performClick();
        WallpaperListFragment life = listOfType(main, 3);
        WallpaperAdapter pictures = life.adapter;
        GridView grid = (GridView) life.getView().findViewById(R.id.gv_wallpaper);

        // Categories 1011, 1017 and 1018 hold two pictures each: each pull brings the next one's.
        for (int count = 2; count <= 6; count += 2) {
            // The lambda needs an effectively final copy of the loop variable.
            int shown = count;
            Device.waitFor(() -> pictures.getCount() == shown && life.loadingView.getVisibility() == View.GONE);
            View picture = grid.getChildAt(0);
            // The drag runs from 5 px above the first picture's bottom up to y = 5, scrolling by
            // about one picture's height.
            Device.drag(grid, picture.getWidth() / 2f, picture.getBottom() - 5, picture.getWidth() / 2f, 5);
        }
        Device.waitFor(() -> life.noMoreView.getVisibility() == View.VISIBLE);
        // Once the no-more notice shows, no further page has been added.
        assertEquals(6, pictures.getCount());
    }

    @Test
    public void theThemesTabListsTheInstalledThemePacksAndFollowsAPackReplacedByAnother() throws Exception {
        // The pack is installed before the activity is built, so the first load already sees it.
        installTheme("com.example.theme.ocean", "Ocean");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Fragment store = controller.get().getSupportFragmentManager().findFragmentByTag("tab0");
        WallpaperGridFragment themes = (WallpaperGridFragment) store.getChildFragmentManager().getFragments().get(0);
        // Installed packs come before the built-in "Default theme" entry.
        Device.waitFor(() -> titles(themes.adapter).equals("[Ocean, Default theme]"));

        // Away from the app, one pack goes and another comes.
        controller.pause();
        Shadows.shadowOf(Device.app().getPackageManager()).deletePackage("com.example.theme.ocean");
        // As in Device.installApp, the removal broadcast is handed to the receiver directly.
        new OnPackageChangeReceiver().onReceive(Device.app(), new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.theme.ocean")));
        installTheme("com.example.theme.forest", "Forest");
        controller.resume();
        Device.waitFor(() -> titles(themes.adapter).equals("[Forest, Default theme]"));
    }

    /**
     * This is a plain install plus a locker_theme_cover meta-data entry, and both packs in the
     * themes test are installed this way.
     */
    private static void installTheme(String pkg, String label) throws Exception {
        Bundle metaData = new Bundle();
        metaData.putString("locker_theme_cover", "cover.jpg");
        Device.installApp(pkg, label, metaData);
    }

    /**
     * Builds a string such as "[Ocean, Default theme]" in adapter order, for comparison by equals.
     */
    private static String titles(ThemeAdapter adapter) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(adapter.getWallpaper(i).title);
        }
        return titles.toString();
    }

    private static WallpaperListFragment listOfType(MainActivity main, int type) {
        Fragment store = main.getSupportFragmentManager().findFragmentByTag("tab0");
        for (Fragment fragment : store.getChildFragmentManager().getFragments()) {
            if (fragment instanceof WallpaperListFragment && ((WallpaperListFragment) fragment).mType == type) {
                return (WallpaperListFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Makes at most 20 drags, each from 10 px above the bottom to 10 px from the top, and stops
     * early once the last item is visible.
     */
    private static void scrollToEnd(GridView grid) {
        for (int i = 0; i < 20 && grid.getLastVisiblePosition() < grid.getCount() - 1; i++) {
            Device.drag(grid, grid.getWidth() / 2f, grid.getHeight() - 10, grid.getWidth() / 2f, 10);
        }
    }

    private static void assertColor(int expected, int actual) {
        // shift takes 0, 8 and 16, covering the blue, green and red bytes of the ARGB int; alpha
        // is not compared.
        for (int shift = 0; shift <= 16; shift += 8) {
            // The ints widen to doubles with a delta of 12, so an expected red of 200 passes
            // against 190 but fails against 187.
            assertEquals(expected >> shift & 0xff, actual >> shift & 0xff, 12);
        }
    }
}
