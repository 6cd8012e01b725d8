/*
 * Launches other activities on behalf of the lock screen and asks the window to dismiss the
 * keyguard. A caller's intent is either started from the live keeper or carried as an extra into a
 * newly started keeper. Resume and pause report visibility to the lock screen's keyguard state
 * object, and a static field tracks the current keeper.
 */
package com.syvabex.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class LockerKeepActivity extends Activity {

    public static LockerKeepActivity instance;

    /**
     * Fetched once when the class loads, so LockScreenManager must be usable by then.
     */
    private static final ScreenVisibility keeper = LockScreenManager.getInstance().getKeyguardState();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SPLIT_TOUCH);
            window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // Asks the system to dismiss a non-secure keyguard while this window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        instance = this;
        Intent intent = getIntent();
        Intent pendingIntent = intent.getParcelableExtra("extra_pending_intent");
        // When started with a pending intent, the keeper only forwards it and finishes; without
        // one it stays open.
        if (pendingIntent != null) {
            startActivity(pendingIntent);
            this.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        keeper.onScreenStateChanged(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        keeper.onScreenStateChanged(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Intent pendingIntent = intent.getParcelableExtra("extra_pending_intent");
        // A reused keeper forwards the new intent but, unlike onCreate, stays open.
        if (pendingIntent != null) {
            startActivity(pendingIntent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        overridePendingTransition(0, 0);
    }

    /**
     * A live keeper that is not finishing launches the intent itself and closes. Otherwise a fresh
     * keeper is started carrying the intent, and its onCreate launches it.
     */
    public static void launchThroughKeeper(Intent toLauch) {
        if (instance == null || instance.isFinishing()) {
            startKeeperWith(toLauch);
        } else {
            instance.startActivity(toLauch);
            instance.finish();
        }
    }

    private static void startKeeperWith(Intent pending) {
        Intent intent = new Intent(LockerApp.instance, LockerKeepActivity.class);
        // NEW_TASK is required because the application context, not an activity, starts it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (pending != null) {
            intent.putExtra("extra_pending_intent", pending);
        }
        LockerApp.instance.startActivity(intent);
    }

    public static void startKeeper() {
        startKeeperWith(null);
    }

    /**
     * Clearing the static reference makes launchThroughKeeper start a new keeper next time.
     */
    public static void finishKeeper() {
        if (instance != null) {
            instance.finish();
            instance = null;
        }
    }


}
