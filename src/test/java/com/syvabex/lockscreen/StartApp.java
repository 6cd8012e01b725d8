/*
 * Walks the app's screens in one Robolectric test. Each step builds the activity an intent names,
 * runs the looper, records the screen, and follows the intent that activity started. A launch ends
 * when an activity starts nothing or names a class that cannot be loaded. The shared count caps
 * both launches together at ten screens, and the file names carry it so they sort in visit order.
 */
package com.syvabex.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start command (see README): starts the app as Android does, the Application from the
 * manifest and then the launcher activity, follows the activities each screen starts, and writes
 * a PNG and the text of every screen it reaches to target/screens. A second start follows the
 * first, as a user's next launch would. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * The path is relative to the working directory the test runs in.
     */
    private final File dir = new File("target/screens");
    /**
     * The count runs across both launches, numbering the files and ending the walk at ten screens.
     */
    private int count;

    @Test
    public void start() throws IOException {
        dir.mkdirs();
        // Both launches run in the same test, so anything the first one saves is there for the
        // second.
        for (int launch = 1; launch <= 2; launch++) {
            // setClassName takes its package from the app instance.
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(LockerApp.instance, SplashActivity.class.getName());
            while (intent != null && count < 10) {
                intent = show(intent, launch);
            }
        }
    }

    private Intent show(Intent intent, int launch) throws IOException {
        Class<? extends Activity> type;
        try {
            // A component that is not a loadable class ends this launch's walk, and one that is
            // not an Activity makes asSubclass throw.
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            return null;
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // 1.5 s of looper time lets delayed starts and loads happen before the screen is captured.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        View root = activity.getWindow().getDecorView();
        // The first screen of launch 1, for example, is written as 01-launch1-SplashActivity.
        String name = String.format("%02d-launch%d-%s", ++count, launch, type.getSimpleName());
        save(root, new File(dir, name + ".png"));
        try (FileWriter text = new FileWriter(new File(dir, name + ".txt"))) {
            writeText(root, text);
        }
        System.out.println("screen " + name);
        // This is null when the activity started nothing, which ends the while loop.
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    public static void save(View root, File file) throws IOException {
        // A window that has not been laid out falls back to 480 by 800.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        // The root is measured and laid out at exactly that size, so the drawing fills the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The grey background makes transparent areas show as grey in the PNG.
        canvas.drawColor(Color.GRAY);
        root.draw(canvas);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void writeText(View view, FileWriter out) throws IOException {
        // A view that is invisible or gone is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, and each text ends with a newline, so one holding line breaks
        // spans several lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.write(((TextView) view).getText() + "\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                writeText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
