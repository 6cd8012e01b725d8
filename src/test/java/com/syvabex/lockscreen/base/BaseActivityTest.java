/*
 * Follows one path through the action bar of two wallpaper screens. With one wallpaper saved, My
 * wallpapers' right button starts the edit screen. The editor's left button then finishes it and
 * starts My wallpapers again.
 */
package com.syvabex.lockscreen.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;

import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.wallpaper.MyWallPaperActivity;
import com.syvabex.lockscreen.wallpaper.MyWallPaperEditActivity;
import com.syvabex.lockscreen.wallpaper.WallpaperProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void theEditorsBackButtonGoesBackToMyWallpapersWhichStartedIt() {
        // A downloaded wallpaper, so My wallpapers offers its edit screen.
        WallpaperProvider.saveBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), false);
        // My wallpapers is built after the bitmap is saved, so its list already holds it.
        MyWallPaperActivity mine = Robolectric.buildActivity(MyWallPaperActivity.class).setup().get();
        mine.findViewById(R.id.actionbar).findViewById(R.id.lk_right).performClick();
        Intent editing = Shadows.shadowOf(mine).getNextStartedActivity();
        // The editor is built from the intent My wallpapers started, so it gets whatever extras
        // that intent carries.
        MyWallPaperEditActivity editor = Robolectric.buildActivity(MyWallPaperEditActivity.class, editing).setup().get();

        editor.findViewById(R.id.actionbar).findViewById(R.id.lk_left).performClick();

        assertTrue(editor.isFinishing());
        // The left button both finishes the editor and starts My wallpapers with an explicit
        // intent.
        assertEquals(MyWallPaperActivity.class.getName(), Shadows.shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }
}
