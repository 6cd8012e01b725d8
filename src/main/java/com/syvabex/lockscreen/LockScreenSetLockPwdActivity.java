/*
 * Hosts a PIN or pattern lock view over the current wallpaper and runs one of three flows chosen
 * by intent extras: setting a new password, verifying the old one before a change, or verifying it
 * to turn security off. The view type picks the ALockView, the strategy type picks the
 * KeyguardModeBase attached to it, and a successful result arrives through onLockResult, which
 * moves to the next screen and finishes. The activity closes itself whenever it is paused,
 * optionally showing the lock screen again. Usage events are logged on entry, on success and, for
 * first-time setup, on exit.
 */
package com.syvabex.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.syvabex.lockscreen.main.MainActivity;
import com.syvabex.lockscreen.security.EventLogger;
import com.syvabex.lockscreen.security.LockPasswordUtils;
import com.syvabex.lockscreen.security.keyguard.ALockView;
import com.syvabex.lockscreen.security.keyguard.KeyguardController;
import com.syvabex.lockscreen.security.keyguard.KeyguardModeBase;
import com.syvabex.lockscreen.security.keyguard.PasswordVerifyMode;
import com.syvabex.lockscreen.security.keyguard.PatternLockView;
import com.syvabex.lockscreen.security.keyguard.PinLockView;
import com.syvabex.lockscreen.security.keyguard.PinModifyStrategy;
import com.syvabex.lockscreen.security.keyguard.PinSetupStrategy;
import com.syvabex.lockscreen.sysutil.ToastUtils;
import com.syvabex.lockscreen.ui.CommonActionBar;
import com.syvabex.lockscreen.ui.WallpaperView;
import com.syvabex.lockscreen.wallpaper.WallpaperProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class LockScreenSetLockPwdActivity extends Activity implements
        View.OnClickListener, KeyguardController {

    // view type: 1 = PIN, 2 = pattern
    private int viewType;
    // strategy type: 1 = setup, 2 = modify, 3 = cancel
    private int strategyType;
    private ALockView lockView;
    private WallpaperView backgroundView;
    private boolean modifyMode;
    private boolean relock;
    private boolean findMode;

    private FrameLayout lockViewContainer;
    private int mFrom;

    private boolean passwordSet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lk_lock_pwd_setting_layout);

        // Without extras every field keeps its default, so both types stay 0 and the view-type
        // check below closes the activity.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            relock = b.getBoolean("extra_relock", false);
            viewType = b.getInt("key_view_type", 0);
            strategyType = b.getInt("key_strategy_type", 0);
            mFrom = b.getInt("setup_from", 0);

            // These two flags are read from the intent directly, but only when a bundle exists.
            modifyMode = getIntent().getBooleanExtra("extra_modify", false);
            findMode = getIntent().getBooleanExtra("extra_find", false);
        }

        // This runs before the view type is checked, so a change or cancel request is logged even
        // if the activity closes right after.
        reportSetupEvent();

        backgroundView = (WallpaperView) findViewById(R.id.lk_lock_pwd_bg);

        // 背景
        Bitmap backgroundBitmap = WallpaperProvider.getWallpaperBitmap();
        // With no wallpaper bitmap, the background view keeps its layout default.
        if(backgroundBitmap != null){
            backgroundView.setImageBitmap(backgroundBitmap);
        }
        
        CommonActionBar actionBar = (CommonActionBar) findViewById(R.id.actionbar);
        actionBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lockViewContainer = (FrameLayout) findViewById(R.id.lk_pwd_set_view_container);
        // Any view type other than 1 or 2 ends the activity before a strategy is attached.
        if (viewType == 1) {
            lockView = new PinLockView(this);
        } else if (viewType == 2) {
            lockView = new PatternLockView(this);
        } else {
            finish();
            return;
        }
        KeyguardModeBase strategy = null;
        switch (strategyType) {
            case 1:// 安全设置入口
                // For the locale country CN one shared title is used; elsewhere the title names
                // the chosen lock type.
                if (getResources().getConfiguration().locale.getCountry()
                        .equals("CN")) {
                    actionBar.setTitle(R.string.lk_lockscreen_type_title_text);
                } else {
                    if (viewType == 1) {
                        actionBar.setTitle(R.string.lk_lockscreen_type_pin);
                    } else if (viewType == 2) {
                        actionBar.setTitle(R.string.lk_lockscreen_type_pattern);
                    }
                }
                strategy = new PinSetupStrategy(this);
                break;
            case 2:// 修改安全设置
                actionBar.setTitle(R.string.lk_lockscreen_modify);
                strategy = new PinModifyStrategy(this);
                break;
            case 3:// 关闭安全设置
                actionBar.setTitle(R.string.lk_lockscreen_cancel);
                strategy = new PasswordVerifyMode(this);
                break;
            default:
                finish();
                return;
        }
        lockView.setStrategy(strategy);
        // The container is cleared first, so only this lock view is shown.
        lockViewContainer.removeAllViews();
        lockViewContainer.addView(lockView);

        // From API 16 the content is laid out fullscreen and the status bar is hidden, and API 19
        // adds hidden navigation and sticky immersive mode. Below API 16 no flags are set.
        int systemUiVisibility = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN : 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemUiVisibility = systemUiVisibility | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        }

        lockViewContainer.setSystemUiVisibility(systemUiVisibility);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause, such as pressing Home or the screen turning off, ends this screen, and the
        // flow has to be started again.
        finish();
        // relock reopens the lock screen after leaving; the cancel flow clears it on success so
        // the lock screen does not come back.
        if (relock) {
            LockScreenManager lsm = LockScreenManager.getInstance();
            lsm.showLockScreen();
        }
    }

    @Override
    public void onLockResult(boolean result) {
        // A false result does nothing here, so the screen stays open for another try.
        if (result) {
            passwordSet = true;
            switch (strategyType) {
                case 1:
                    // This is setup success, either first time or after a change. For example,
                    // arriving through case 2 below with extra_modify true shows the modify toast
                    // and logs sams.
                    startActivity(new Intent(this, MainActivity.class));

                    int strId = modifyMode ? R.string.lk_lockscreen_pwd_modify_toast
                        : R.string.lk_lockscreen_pwd_setup_toast;
                    ToastUtils.showToastRes(this, strId);

                    if (modifyMode) {
                        EventLogger.logEvent("sams", mFrom);
                    } else if (findMode) {
                        EventLogger.logEvent("safs", mFrom);
                    }

                    finish();
                    break;
                case 2:
                    // The old password was verified, so the type selection screen opens in modify
                    // mode. The new password is then set through setup with modifyMode true, and
                    // setup_from is carried along.
                    Intent i = new Intent(this, LockScreenPwdTypeSelectActivity.class);
                    i.putExtra("extra_modify", true);
                    i.putExtra("setup_from", mFrom);
                    startActivity(i);
                    finish();
                    break;
                case 3:
                    // relock is cleared before finish, so the pause that follows does not show the
                    // lock screen again.
                    relock = false;
                    ToastUtils.showToastRes(this, R.string.lk_lockscreen_pwd_cancel_toast);
                    // Stores type 0, which is neither the PIN value (1) nor the pattern value (2).
                    LockPasswordUtils.setSecurityType(0);
                    EventLogger.logEvent("sacs", mFrom);
                    finish();
                    break;
                default:
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Outcome reporting applies only to first-time setup; modify flows and the change and
        // cancel strategies send nothing here.
        if (strategyType == 1 && !modifyMode) {
            try {
                JSONObject o = new JSONObject();
                // On success, ssskey carries the source and the lock type. Otherwise ssfkey
                // carries the source and, when the strategy is a PinSetupStrategy, a leave reason.
                if (passwordSet) {
                    o.put("ssfrom", mFrom);
                    o.put("sstype", viewType);
                    UsageStats.reportJson("ssskey", o);
                } else {
                    /**
                     * 1: 离开时未设置密码 <BR>
                     * 2: 离开时由于设置相同密码失败
                     */
                    o.put("ssfrom", mFrom);

                    KeyguardModeBase strategy = lockView.getStrategy();
                    if (strategy != null && strategy instanceof PinSetupStrategy) {
                        // The reason is 1 when no password was entered and 2 otherwise, using the
                        // codes listed above.
                        int reason = ((PinSetupStrategy) strategy).isPasswordNotSet() ? 1 : 2;
                        o.put("ssleave", reason);
                    }
                    UsageStats.reportJson("ssfkey", o);
                }
            } catch (JSONException e) {
                // do nothing
            }
        }
    }

    private void reportSetupEvent() {
        String key = null;
        // Setup entries log nothing here; a change logs samc and a cancel logs sacc, each with the
        // entry source.
        switch (strategyType) {
            case 2:
                key = "samc";
                break;
            case 3:
                key = "sacc";
                break;
            default:
                key = null;
                break;
        }

        if (key != null)
            EventLogger.logEvent(key, mFrom);
    }

}
