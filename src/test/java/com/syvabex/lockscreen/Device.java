package com.syvabex.lockscreen;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Process;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.daldato.dxservice.core.b_2;
import com.syvabex.lockscreen.card.LockscreenCardView;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * What a phone does around the app in the tests: time passing, the screen going off and on, and
 * the windows on screen.
 */
public final class Device {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static Canvas frame;
    /** The app the frame was made in: each test's app has its own native objects. */
    private static Application frameApp;

    /** Time passing, with the screen drawing a frame every 16 ms, which ends scrolls. */
    public static void idle(long millis) {
        for (long step = 0; step < millis; step += 16) {
            ShadowLooper.idleMainLooper(Math.min(16, millis - step), TimeUnit.MILLISECONDS);
            for (View view : windows()) {
                if (frameApp != app() || frame.getWidth() < view.getWidth() || frame.getHeight() < view.getHeight()) {
                    frameApp = app();
                    frame = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                            Bitmap.Config.ARGB_8888));
                }
                setDrawingTime(view);
                view.draw(frame);
            }
        }
    }

    /** Time passing with no frames drawn, as on a phone that lies idle for hours. */
    public static void passTime(long amount, TimeUnit unit) {
        ShadowLooper.idleMainLooper(amount, unit);
    }

    /** Screen off then on, as a user pressing power twice; the lock screen shows at screen-off. */
    public static void lockAndWake() {
        // On a phone the clock has run long before; the lock ignores screens changed within 5 s
        // of a touch.
        idle(6000);
        setScreen(false);
        setScreen(true);
    }

    public static void setScreen(boolean on) {
        PowerManager pm = (PowerManager) app().getSystemService(Context.POWER_SERVICE);
        Shadows.shadowOf(pm).setIsInteractive(on);
        app().sendBroadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
        idle(250);
        // A screen turning on or off lays its windows out again, all through.
        for (View view : windows()) {
            forceLayout(view);
            view.requestLayout();
        }
        idle(250);
    }

    public static List<View> windows() {
        WindowManager wm = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /** The lock screen's window, or null when it is not on screen. */
    public static View lockWindow() {
        for (View view : windows()) {
            if (view.findViewById(R.id.lock_viewpager) != null) {
                return view;
            }
        }
        return null;
    }

    /** A finger drag across the view, from one point to another, over about 300 ms. */
    public static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            idle(30);
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, toY, 0));
        idle(1000);
    }

    /** A finger tap on the middle of the part of the view that shows on screen. */
    public static void tap(View view) {
        Rect shown = new Rect();
        if (!view.getGlobalVisibleRect(shown)) {
            throw new AssertionError("not on screen");
        }
        drag(view.getRootView(), shown.exactCenterX(), shown.exactCenterY(), shown.exactCenterX(), shown.exactCenterY());
    }

    /** The text of the toast on screen: over the lock screen a toast is a window of its own. */
    public static String lastToast() {
        for (View view : windows()) {
            if (view instanceof TextView) {
                return ((TextView) view).getText().toString();
            }
        }
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    /** A finger tracing a pattern over the cells of a 3x3 grid view, numbered 0 to 8 by rows. */
    public static void trace(View grid, int... cells) {
        long down = SystemClock.uptimeMillis();
        float cell = grid.getWidth() / 3f;
        for (int i = 0; i < cells.length; i++) {
            float x = (cells[i] % 3 + 0.5f) * cell;
            float y = (cells[i] / 3 + 0.5f) * grid.getHeight() / 3f;
            grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                    i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            idle(30);
            if (i == cells.length - 1) {
                grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        idle(300);
    }

    /** The battery's sticky broadcast, as the phone sends it on every change. */
    public static void battery(int plugged, int level) {
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        idle(50);
    }

    private static void forceLayout(View view) {
        view.forceLayout();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                forceLayout(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Installs an app with a launcher activity, as a user would from the store. */
    public static void installApp(String pkg, String label) throws Exception {
        installApp(pkg, label, null);
    }

    /** The same, with the manifest meta-data the app declares. */
    public static void installApp(String pkg, String label, Bundle metaData) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.metaData = metaData;
        ShadowPackageManager pm = Shadows.shadowOf(app().getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        launcher.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(main, launcher);
        // The system tells the manifest's package receiver (Robolectric's manifest reading drops
        // its data scheme, so the broadcast is handed to it directly).
        new OnPackageChangeReceiver().onReceive(app(), new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        idle(50);
    }

    /** Waits up to a few seconds for a toast other than the given ones to show, and returns its text. */
    public static String nextToast(String... seen) {
        List<String> old = Arrays.asList(seen);
        for (int i = 0; i < 80; i++) {
            String text = lastToast();
            if (text != null && !old.contains(text)) {
                return text;
            }
            idle(100);
        }
        return null;
    }

    /** A frame's drawing time drives view animations; the display sets it before each frame. */
    private static void setDrawingTime(View view) {
        try {
            Field attach = View.class.getDeclaredField("mAttachInfo");
            attach.setAccessible(true);
            Object info = attach.get(view);
            if (info != null) {
                Field time = info.getClass().getDeclaredField("mDrawingTime");
                time.setAccessible(true);
                time.setLong(info, SystemClock.uptimeMillis());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The lock-screen card a view is part of. */
    public static LockscreenCardView findCard(View inside) {
        View view = inside;
        while (!(view instanceof LockscreenCardView)) {
            view = (View) view.getParent();
        }
        return (LockscreenCardView) view;
    }

    /** The text views with this id shown under the root. */
    public static List<TextView> texts(View root, int id) {
        List<TextView> found = new ArrayList<TextView>();
        collect(root, id, found);
        return found;
    }

    private static void collect(View view, int id, List<TextView> found) {
        if (view.getId() == id && view.isShown()) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** A notification as an app posts it, opening the given intent when tapped. */
    public static StatusBarNotification notification(String pkg, int id, String title,
            String text, Intent open) {
        Notification notification = new Notification.Builder(app()).setContentTitle(title)
                .setContentText(text).setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentIntent(PendingIntent.getActivity(app(), id, open,
                        PendingIntent.FLAG_IMMUTABLE)).build();
        return new StatusBarNotification(pkg, pkg, id, null, 10000 + id, 0, notification,
                Process.myUserHandle(), null, System.currentTimeMillis());
    }

    /**
     * Time passing, up to ten seconds, until the app's work on other threads shows; those threads
     * run in real time, so each step also gives them 30 ms of it.
     */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle(100);
            LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(30));
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("still waiting after ten seconds");
        }
    }

    /** The last event of this name the app reported to its stats service. */
    public static JSONObject lastReport(String name) {
        List<List<Object>> events = b_2.aK(app()).events;
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).size() == 3 && name.equals(events.get(i).get(1))) {
                return (JSONObject) events.get(i).get(2);
            }
        }
        return null;
    }
}
