/*
 * Checks the path from the gallery cell to the wallpaper file. A 300×100 picture of red, green and
 * blue stripes is chosen through a GET_CONTENT chooser, dragged one stripe to the right in
 * ClipPictureActivity, and confirmed. The saved wallpaper's centre must then be red. Each step's
 * screen is built from the Intent or result produced by the step before it.
 */
package com.syvabex.lockscreen.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import com.syvabex.lockscreen.Device;
import com.syvabex.lockscreen.LockerPrefs;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.wallpaper.clip.ClipPictureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics make bitmaps hold, encode and decode real pixels, which the colour check at the
 * end needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperCropTest {

    @Test
    public void aGalleryPictureIsPannedCroppedAndBecomesTheWallpaper() throws Exception {
        // A wide picture in three stripes: red, green, blue.
        Bitmap stripes = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        // Columns 0–99 are red, 100–199 green and 200–299 blue, and each stripe fills the full
        // height of 100.
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 100; y++) {
                stripes.setPixel(x, y, x < 100 ? Color.RED : x < 200 ? Color.GREEN : Color.BLUE);
            }
        }
        File picture = new File(Device.app().getCacheDir(), "stripes.png");
        // The picture is written as PNG, which is lossless, so the stripe colours survive into the
        // file the crop screen reads.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            stripes.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        MyWallPaperActivity mine = Robolectric.buildActivity(MyWallPaperActivity.class).setup().get();
        GridView grid = (GridView) mine.findViewById(R.id.gv_wallpaper);
        // The gallery cell at position 0 starts a chooser. The actual pick request is the Intent
        // wrapped in its EXTRA_INTENT.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent chooser = Shadows.shadowOf(mine).getNextStartedActivity();
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The result is delivered against the chooser Intent, which is the request
        // MyWallPaperActivity started.
        Shadows.shadowOf(mine).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        ClipPictureActivity clip = Robolectric.buildActivity(ClipPictureActivity.class,
                Shadows.shadowOf(mine).getNextStartedActivity()).setup().get();
        // The wait lets the crop screen lay out the preview so it has a real height for the drag
        // distance.
        Device.idle(100);
        View preview = clip.findViewById(R.id.src_pic);
        // Fitted to the height, the middle stripe fills the crop; a drag right by one stripe
        // brings the red one.
        float stripe = preview.getHeight();
        Device.drag(preview, 10, 100, 10 + stripe, 100);
        clip.findViewById(R.id.sure).performClick();

        // The confirmed crop is stored under a "/local/" path, and that path becomes the wallpaper
        // file. The message shows the path if the check fails.
        String wallpaper = LockerPrefs.getWallpaperFilePath();
        assertTrue(wallpaper, wallpaper.contains("/local/"));
        Bitmap saved = BitmapFactory.decodeFile(wallpaper);
        int middle = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        // Bounds rather than exact values leave room for scaling. Pure red passes with red 255 and
        // green 0, while a green or blue centre fails.
        assertTrue(Integer.toHexString(middle), Color.red(middle) > 200 && Color.green(middle) < 60);
    }
}
