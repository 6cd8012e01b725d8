/*
 * Checks that choosing a default wallpaper other than the first moves the single "Current" label
 * in the My Wallpapers grid, and that the first default can still be picked afterwards. Grid cells
 * are chosen by position. Each opens WallPagerPreViewActivity from the Intent the grid started.
 * labels and words flatten each cell's visible text so the whole grid can be compared as one
 * string.
 */
package com.syvabex.lockscreen.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.syvabex.lockscreen.Device;
import com.syvabex.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyWallpapersTest {

    @Test
    public void aDefaultOtherThanTheFirstBecomesTheOnlyCurrentWallpaper() {
        ActivityController<MyWallPaperActivity> screen = Robolectric.buildActivity(MyWallPaperActivity.class).setup();
        MyWallPaperActivity mine = screen.get();
        GridView grid = (GridView) mine.findViewById(R.id.gv_wallpaper);
        // The wait lets the grid adapter fill its cells before their labels are read.
        Device.idle(500);
        // Cell 0 is the gallery entry and cell 1 is both current and a default. The other defaults
        // show no visible text, so they trim to empty strings.
        assertEquals("[Gallery, Current Default, , , , , ]", labels(grid));

        grid.performItemClick(grid.getChildAt(3), 3, 3);
        WallPagerPreViewActivity third = Robolectric.buildActivity(WallPagerPreViewActivity.class,
                Shadows.shadowOf(mine).getNextStartedActivity()).setup().get();
        View set = third.findViewById(R.id.set_btn);
        // The set button is enabled only once the preview is ready, so it is polled instead of
        // being clicked at once.
        Device.waitFor(set::isEnabled);
        set.performClick();
        // Pausing and resuming the screen gives it the chance to refresh the labels after the
        // preview changed the wallpaper.
        screen.pause().resume();
        Device.idle(500);
        // Cell 3 is now "Current", and cell 1 keeps only "Default", so exactly one cell is marked
        // current.
        assertEquals("[Gallery, Default, , Current, , , ]", labels(grid));

        // The first default can be chosen again.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        WallPagerPreViewActivity first = Robolectric.buildActivity(WallPagerPreViewActivity.class,
                Shadows.shadowOf(mine).getNextStartedActivity()).setup().get();
        Device.waitFor(() -> first.findViewById(R.id.set_btn).isEnabled());
        // A button text starting with "Set" shows that the former first default is offered to be
        // set rather than shown as current.
        assertTrue(((TextView) first.findViewById(R.id.set_btn)).getText().toString().startsWith("Set"));
    }

    /** The words each cell shows, in grid order. */
    private static String labels(GridView grid) {
        // Cells are joined in child order with ", " between them. Cell text is trimmed, so a cell
        // with no visible label adds an empty entry, as in "[Gallery, , ]".
        StringBuilder all = new StringBuilder("[");
        for (int i = 0; i < grid.getChildCount(); i++) {
            all.append(i == 0 ? "" : ", ").append(words((ViewGroup) grid.getChildAt(i)).trim());
        }
        return all.append("]").toString();
    }

    /**
     * Only direct TextView children that are VISIBLE count, and nested groups are not searched. A
     * space follows each text, which is why callers trim the result.
     */
    private static String words(ViewGroup cell) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < cell.getChildCount(); i++) {
            View child = cell.getChildAt(i);
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE) {
                text.append(((TextView) child).getText()).append(' ');
            }
        }
        return text.toString();
    }
}
