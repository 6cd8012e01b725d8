/*
 * Sends users who have not seen the welcome page to it, and otherwise waits one second before
 * opening the main screen. The paused and delayExpired flags, shared with the delayed task, make
 * the main screen open either when the delay ends in the foreground or on the next resume. Back
 * skips the wait.
 */
package com.syvabex.lockscreen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.appsflyer.AppsFlyerLib;
import com.daldato.DXStatService.stat.TokenManager;
import com.syvabex.lockscreen.base.BaseActivity;
import com.syvabex.lockscreen.main.MainActivity;
import com.syvabex.lockscreen.welcome.WelcomeActivity;

public class SplashActivity extends BaseActivity {

    private final Handler handler = new Handler();
    /**
     * paused follows onPause and onResume; delayExpired is set by the delayed task and cleared in
     * onResume when it triggers the open.
     */
    boolean paused, delayExpired;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initAppsFlyer();

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Launching through the splash always turns the lock switch on.
        LockerPrefs.setLockerSwitchOn(true);

        if(!LockerPrefs.isWelcomePageShown()) {
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
        } else {
            setContentView(R.layout.lk_activity_splash);
            handler.postDelayed(new DelayedOpenTask(this), 1000);
        }
    }

    final void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
        overridePendingTransition(R.anim.splash_fade_in, R.anim.splash_fade_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        if (delayExpired) {
            delayExpired = false;
            openMainActivity();
        }
    }

    @Override
    public void onBackPressed() {
        // Removing the pending task first stops it from opening the main screen a second time.
        handler.removeCallbacksAndMessages(null);
        openMainActivity();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onDestroy() {
        // Drops the pending task so it cannot run against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Gives the attribution SDK the device's Android ID and the analytics token before starting it
     * with the application.
     */
    private void initAppsFlyer() {
        AppsFlyerLib lib = AppsFlyerLib.getInstance();
        lib.d(false);
        lib.e(false);
        final String android_id = android.provider.Settings.System.getString(
                getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        lib.o(android_id);
        final String duid = TokenManager.getToken(this);
        lib.q(duid);
        lib.a(getApplication(), "YOUR_APPSFLYER_DEV_KEY");
    }
}
