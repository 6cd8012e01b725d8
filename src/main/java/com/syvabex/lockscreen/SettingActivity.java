/*
 * Settings screen for the locker. onCreate loads switch states from LockerPrefs into the views,
 * and one onClick switch flips those prefs, opens sibling screens and reports usage counts. The
 * stored on/off state drives updateLockStatus, which dims the content and shows a cover while the
 * locker is off. A more-settings panel and, when a lock password is set, a popup with forgot,
 * cancel and modify actions sit over the page. Weather, notification and badge state are refreshed
 * on each resume, and weather changes arrive through a WeatherManager listener held only between
 * onResume and onPause.
 */
package com.syvabex.lockscreen;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.syvabex.lockscreen.notification.NotificationCache;
import com.syvabex.lockscreen.notification.guide.NotificationGuide;
import com.syvabex.lockscreen.security.LockPasswordUtils;
import com.syvabex.lockscreen.security.SecFindPasswordActivity;
import com.syvabex.lockscreen.ui.CustomFontTextView;
import com.syvabex.lockscreen.ui.RateDialog;
import com.syvabex.lockscreen.wallpaper.WallPagerPreViewActivity;
import com.syvabex.lockscreen.weather.WeatherManager;
import com.syvabex.lockscreen.weather.CurrentConditions;
import com.syvabex.lockscreen.weather.WeatherListener;
import com.syvabex.lockscreen.weather.WeatherSettingActivity;
import com.syvabex.lockscreen.weather.WeatherUtils;

import java.util.List;

public class SettingActivity extends BaseActivity implements WeatherListener, View.OnClickListener {

    private CheckBox screenSavingCheckBox, accelerationCheckBox, messageNotificationCheckBox;

    private LockScreenManager lockManager;

    private Button moreSettingsButton;
    private ImageView openStatusImage;
    /**
     * settingsButton turns the locker on and is shown only while it is off; settingsSubtitle is
     * shown only while it is on.
     */
    private CustomFontTextView settingsButton, openStatusText, settingsSubtitle, accelerationChargeTitle;
    /**
     * Registered for clicks, but no onClick case handles its id, so a tap on it does nothing.
     */
    private View coverView;
    private View lockscreenArea;
    private View goToLockSettingView;

    private RateDialog rateDialog;
    // more settings page views
    private View settingDialog, dialogCover;
    private CustomFontTextView openLockerText, feedbackText, goRateText, aboutText;
    private CustomFontTextView forgetPwdText, cancelText, modifyText;

    /**
     * Replaced by every showLockPopup call and null until the first one, which is why onPause
     * checks it before dismissing.
     */
    private PopupWindow popupWindow;

    /**
     * Refreshed from NotificationCache in onResume and at the start of each notification checkbox
     * click, before that click toggles the feature.
     */
    private boolean notificationEnabled;

    /*
     * 是否隐藏前往系统锁屏设置入口
     */
    private boolean lockSettingUnavailable;

    /*
     * 天气显示处，复用作为没有获取到定位、天气情况下为默认显示设置温度单位
     */
    private TextView weatherText;

    /**
     * Builds an explicit intent for the system screen that chooses a lock type. It is used both to
     * probe whether that screen exists and to open it.
     */
    private Intent createLockSettingIntent() {
        Intent lockSettingIntent = new Intent("/");
        lockSettingIntent.setComponent(new ComponentName("com.android.settings", 
                "com.android.settings.ChooseLockGeneric"));
        
        return lockSettingIntent;
    }

    /*
     * 检查系统下锁屏密码设置功能是否可用，如果是则显示入口
     */
    private void checkLockSettingAvailable() {
        // Before Jelly Bean the entry stays hidden, and onResume uses this flag to skip its
        // keyguard check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            lockSettingUnavailable = true;
        } else {
            PackageManager packageManager = getPackageManager();
            // MATCH_DEFAULT_ONLY limits results to activities that accept the default category, as
            // a plain startActivity call would need.
            List<ResolveInfo> activities = packageManager.queryIntentActivities(
                    createLockSettingIntent(), PackageManager.MATCH_DEFAULT_ONLY);
            if (activities != null) {
                for (ResolveInfo info : activities) {
                    // Only an exported activity can be opened from this app. The first exported
                    // match shows the entry, wires its click and returns without setting the
                    // unavailable flag.
                    if (info != null && info.activityInfo != null && info.activityInfo.exported) {
                        // 找到可打开的系统设置界面，显示入口
                        goToLockSettingView.setVisibility(View.VISIBLE);
                        goToLockSettingView.setOnClickListener(this);
                        return;
                    }
                }
            }

            // 到这里表明系统无法提供此功能
            lockSettingUnavailable = true;

        }

    }

    /**
     * Every view must be looked up before updateLockStatus runs, since that method touches the
     * cover, status views, subtitle, button and contentScroll. Moving the locker-switch block
     * earlier would reach null fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        this.lockManager = LockScreenManager.getInstance();

        // contentScroll is declared at the end of the class. It must be set here before
        // updateLockStatus changes its alpha.
        contentScroll = (ScrollView) findViewById(R.id.layout_content);

        // 找到前往系统密码设置入口
        goToLockSettingView = findViewById(R.id.lk_go_to_lock_setting);
        // Runs once per creation; onResume then refines the entry's visibility only when this
        // check left it available.
        checkLockSettingAvailable();

        screenSavingCheckBox = (CheckBox) findViewById(R.id.lk_screen_saving_checkbox);
        // Both cleaning checkboxes start from their stored prefs. Afterwards the CheckBox toggles
        // its own checked state on a click, and onClick flips the matching pref.
        if (LockerPrefs.isCleanBackground()) {
            screenSavingCheckBox.setChecked(true);
        }
        screenSavingCheckBox.setOnClickListener(this);

        accelerationCheckBox = (CheckBox) findViewById(R.id.lk_acceleration_checkbox);
        accelerationChargeTitle = (CustomFontTextView) findViewById(R.id.lk_acceleration_charge_title_txt);
        // The title resource is parsed as HTML, so markup in it styles the text.
        accelerationChargeTitle.setText(Html.fromHtml(getResources().getString(R.string.lk_acceleration_charge_title)));
        if (LockerPrefs.isCleanCharging()) {
            accelerationCheckBox.setChecked(true);
        }
        accelerationCheckBox.setOnClickListener(this);

        messageNotificationCheckBox = (CheckBox) findViewById(R.id.lk_message_notification_checkbox);
        // Its checked state is not set here; onResume sets it from NotificationCache each time the
        // screen shows.
        messageNotificationCheckBox.setOnClickListener(this);

        coverView = findViewById(R.id.cover);
        coverView.setOnClickListener(this);
        openStatusImage = (ImageView) findViewById(R.id.lk_open_status_img);
        settingsButton = (CustomFontTextView) findViewById(R.id.lk_settings_btn);
        settingsButton.setOnClickListener(this);
        openStatusText = (CustomFontTextView) findViewById(R.id.lk_open_status_txt);
        settingsSubtitle = (CustomFontTextView) findViewById(R.id.lk_settings_subtitle_txt);

        settingDialog = findViewById(R.id.lk_setting_dialog);
        dialogCover = findViewById(R.id.lk_dialog_cover);
        dialogCover.setOnClickListener(this);

        aboutText = (CustomFontTextView) findViewById(R.id.lk_dialog_about);
        aboutText.setOnClickListener(this);
        goRateText = (CustomFontTextView) findViewById(R.id.lk_dialog_go_rate);
        goRateText.setOnClickListener(this);
        openLockerText = (CustomFontTextView) findViewById(R.id.lk_dialog_open_locker);
        openLockerText.setOnClickListener(this);
        feedbackText = (CustomFontTextView) findViewById(R.id.lk_dialog_feedback);
        feedbackText.setOnClickListener(this);

        // Syncs the status area and the panel's toggle label with the stored switch. On shows the
        // "close" label; off shows the "open" label over the dimmed, covered page.
        if (LockerPrefs.isLockerSwitchOn()) {
            updateLockStatus(true);
            openLockerText.setText(getString(R.string.lk_dialog_close_locker));
        } else {
            updateLockStatus(false);
            openLockerText.setText(getString(R.string.lk_dialog_open_locker));
        }

        moreSettingsButton = (Button) findViewById(R.id.lk_more_settings_btn);
        moreSettingsButton.setOnClickListener(this);

        // 显示天气设置
        View weatherButton = (View) findViewById(R.id.lk_setting_weather_area);
        weatherButton.setOnClickListener(this);
        weatherText = (TextView) weatherButton.findViewById(R.id.lk_setting_weather_text);
        updateWeatherText();

        // 不支持消息通知时隐藏对应设置
        if (!NotificationCache.getInstance(LockerApp.instance).isSdkSupported()) {
            findViewById(R.id.lk_message_notification_area).setVisibility(View.GONE);
            findViewById(R.id.view_notif_divider).setVisibility(View.GONE);
        }

        lockscreenArea = findViewById(R.id.lk_lockscreen_area);
        View qsArea = findViewById(R.id.lk_qs_area);

        // 没有任何安全密码时隐藏安全锁屏入口
        String lockSecPassword = LockerPrefs.getSecurityKey();

        // With no stored security key, the secure-lock row and the line below it are hidden. Its
        // click listener is still set below, but a gone view receives no taps.
        if (TextUtils.isEmpty(lockSecPassword)) {
            String oldOne = LockerPrefs.getSecurityKey();
            if (TextUtils.isEmpty(oldOne)) {
                lockscreenArea.setVisibility(View.GONE);
                findViewById(R.id.lk_line_below_sec).setVisibility(View.GONE);
            } else {
                LockerPrefs.setSecurityKey(oldOne);
            }
        }

        qsArea.setOnClickListener(this);
        lockscreenArea.setOnClickListener(this);

        // Reports a usage snapshot once per creation, in addition to the page-view count the base
        // class sends on each resume.
        UsageStats.reportSnapshot();
    }

    /**
     * Shows the current city, adding the cached temperature when the conditions have a non-zero
     * icon, or else shows the chosen temperature unit. The city pref holds comma-separated fields
     * and the second is the display name, so "a,Paris" yields "Paris".
     */
    private void updateWeatherText() {
        String cityName = LockerPrefs.getCurrentCity();
        if (!TextUtils.isEmpty(cityName)) {
            String[] temp = cityName.split(",");
            cityName = temp[1];
            if (!TextUtils.isEmpty(cityName)) {
                CurrentConditions info = WeatherManager.getCachedConditions();

                final SpannableString cityString;
                if (info.icon == 0) {
                    // The "[loc]" prefix is a placeholder that the ImageSpan below draws as the
                    // location icon.
                    cityString = new SpannableString("[loc]  " + cityName);
                } else {
                    cityString = new SpannableString("[loc]  " + cityName + "/ "
                            + WeatherUtils.newCurrentWeather(info).formatTemperature());
                }
                // An ImageSpan draws with the drawable's bounds, so they are set here to its
                // intrinsic size.
                Drawable drawable = getResources().getDrawable(R.drawable.lk_setting_weather_icon);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                // The span covers exactly the five characters of "[loc]", range 0 to 5.
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps it from spreading over text inserted at its
                // edges.
                cityString.setSpan(new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE),
                        0, ("[loc]").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                weatherText.setText(cityString);
                return;
            }
        }

        // Reached when no city is stored or its name field is empty; shows Fahrenheit or Celsius
        // according to the unit preference.
        weatherText.setText(getString(LockerPrefs.isImperialTempUnit()
                ? R.string.lk_fahrenheit : R.string.lk_celsius));
    }

    /**
     * Single dispatcher for the page, the more-settings panel and the lock popup, keyed on view
     * id. Popup ids arrive here because showLockPopup registers this activity as their listener.
     */
    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
        case R.id.lk_more_settings_btn:
            // Only opens the panel. It is closed by its cover, the back key or picking one of its
            // items.
            if (settingDialog.getVisibility() == View.GONE) {
                settingDialog.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.lk_settings_btn:
            // The large settings button only turns the locker on; turning it off happens from the
            // panel.
            updateLockStatus(true);
            LockerPrefs.setLockerSwitchOn(true);
            openLockerText.setText(getString(R.string.lk_dialog_close_locker));
            break;

        case R.id.lk_go_to_lock_setting: // 前往系统密码设置
            startActivity(createLockSettingIntent());
            break;

        case R.id.lk_lockscreen_area:
            
            // With a password set, tapping the row offers forgot, cancel and modify actions.
            // Otherwise it starts password setup, passing setup_from 2 like the other security
            // screens opened here.
            boolean isSet = LockPasswordUtils.isSecurityEnabled();
            if (isSet) {
                showLockPopup();
            } else {
                Intent lockIntent = new Intent(this, LockScreenPwdTypeSelectActivity.class);
                lockIntent.putExtra("setup_from", 2);
                startActivity(lockIntent);
            }
            break;
        case R.id.lk_qs_area:
            Intent wallPaperIntent = new Intent(this, WallPagerPreViewActivity.class);
            startActivity(wallPaperIntent);
            break;

        case R.id.lk_screen_saving_checkbox:
            // The stored value is read before it is flipped, so the count is sent only when the
            // option was on and this click turns it off.
            boolean screenSavingEnable = LockerPrefs.isCleanBackground();
            LockerPrefs.setCleanBackground(!screenSavingEnable);
            
            if (screenSavingEnable) {
                UsageStats.reportNumber("sack", "salsc", 1);
            }
            break;

        case R.id.lk_acceleration_checkbox:
            // Same pattern: a count is reported only when charge cleaning goes from on to off.
            boolean accelerationEnable = LockerPrefs.isCleanCharging();
            LockerPrefs.setCleanCharging(!accelerationEnable);
            
            if (accelerationEnable) {
                UsageStats.reportNumber("sack", "saqc", 1);
            }

            break;

        case R.id.lk_message_notification_checkbox:
            NotificationCache helper = NotificationCache.getInstance(LockerApp.instance);
            // Captures the state before toggling. Enabled means switch off directly; disabled
            // means enable through the guide flow. The reported action tag follows this prior
            // state.
            notificationEnabled = helper.isFeatureEnabled();
            if (notificationEnabled) {
                helper.setEnabled(false);
            } else {
                helper.setEnabledWithGuide(this, true, true);
            }
            String action = notificationEnabled ? "sanc" : "sano";
            UsageStats.reportNumber("sack", action, 1);
            break;

        case R.id.lk_setting_weather_area:
            intent = new Intent(this, WeatherSettingActivity.class);
            startActivity(intent);
            UsageStats.reportNumber("sack", "sawsc", 1);
            break;
        case R.id.lk_dialog_cover:

            settingDialog.setVisibility(View.GONE);
            break;
        case R.id.lk_dialog_open_locker:

            // Toggles the locker while keeping the status area, the stored switch and this label
            // in step, then closes the panel.
            if (LockerPrefs.isLockerSwitchOn()) {
                updateLockStatus(false);
                LockerPrefs.setLockerSwitchOn(false);
                openLockerText.setText(getString(R.string.lk_dialog_open_locker));
            } else {
                updateLockStatus(true);
                LockerPrefs.setLockerSwitchOn(true);
                openLockerText.setText(getString(R.string.lk_dialog_close_locker));
            }
            settingDialog.setVisibility(View.GONE);
            break;
        case R.id.lk_dialog_feedback:
            settingDialog.setVisibility(View.GONE);
            openFeedback();
            break;

        case R.id.lk_dialog_go_rate:
            settingDialog.setVisibility(View.GONE);
            rateDialog = new RateDialog(this);
            rateDialog.show();
            break;

        case R.id.lk_dialog_about:
            intent = new Intent(this, AboutActivity.class);
            startActivity(intent);
            settingDialog.setVisibility(View.GONE);
            break;
            
        case R.id.lk_lockscreen_forgetpwd:
            // 完成密码找回工作
            // 打开Activity进行密码找回
            lockManager.hideLockScreen();

            Intent percentIntent = new Intent(LockerApp.instance, SecFindPasswordActivity.class);
            percentIntent.putExtra("setup_from", 2);
            percentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            LockerApp.instance.startActivity(percentIntent);

            // 关闭popupWindow
            dismissLockPopup();
            break;

        case R.id.lk_lockscreen_cancel:
            // 进入后是取消密码解锁界面
            Intent cancelIntent = new Intent(this, LockScreenSetLockPwdActivity.class);
            Bundle bundle = new Bundle();
            // Opens the password screen for the current security type with strategy 3 for the
            // cancel flow, while the modify flow below passes 2.
            bundle.putInt("key_view_type", LockPasswordUtils.getSecurityType());
            bundle.putInt("key_strategy_type", 3);
            bundle.putInt("setup_from", 2);
            cancelIntent.putExtras(bundle);
            startActivity(cancelIntent);

            // 关闭popupWindow
            dismissLockPopup();
            break;

        case R.id.lk_lockscreen_modify:
            // 进入后是修改密码
            Intent modifyIntent = new Intent(this, LockScreenSetLockPwdActivity.class);
            Bundle cancelBundle = new Bundle();
            cancelBundle.putInt("key_view_type", LockPasswordUtils.getSecurityType());
            cancelBundle.putInt("key_strategy_type", 2);
            cancelBundle.putInt("setup_from", 2);
            modifyIntent.putExtras(cancelBundle);
            startActivity(modifyIntent);

            // 关闭popupWindow
            dismissLockPopup();
            break;
        }
    }

    /**
     * Inflates a fresh popup on each call and rebinds its three action views to this activity,
     * replacing the previous popupWindow reference.
     */
    private void showLockPopup() {
        // 显示popupwindow
        View contentShow = LockerApp.getLayoutInflater().inflate(R.layout.lk_setting_pop_window, null);

        // The default display's width in pixels, used as the horizontal drop-down offset.
        int width = getWindowManager().getDefaultDisplay().getWidth();

        forgetPwdText = (CustomFontTextView) contentShow.findViewById(R.id.lk_lockscreen_forgetpwd);
        forgetPwdText.setOnClickListener(this);
        cancelText = (CustomFontTextView) contentShow.findViewById(R.id.lk_lockscreen_cancel);
        cancelText.setOnClickListener(this);
        modifyText = (CustomFontTextView) contentShow.findViewById(R.id.lk_lockscreen_modify);
        modifyText.setOnClickListener(this);

        popupWindow = new PopupWindow(contentShow, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // A non-null background together with focus lets outside touches and the back key dismiss
        // the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        // Anchored below the secure-lock row, shifted right by the screen width and raised by the
        // margin dimension.
        popupWindow.showAsDropDown(lockscreenArea, width,
                -getResources().getDimensionPixelSize(R.dimen.lk_setting_pop_window_margin_top));
    }

    /**
     * Only reached from the popup's own buttons, which exist only after showLockPopup has created
     * popupWindow.
     */
    private void dismissLockPopup() {
        popupWindow.dismiss();
    }

    /**
     * Switches the status area between its on and off looks. On restores full opacity, hides the
     * cover and settings button and shows the subtitle. Off fades the content to 0.3 alpha, shows
     * the cover and button and hides the subtitle. Fresh animations are loaded on every call and
     * shared by the views that fade in.
     */
    private void updateLockStatus(boolean locked) {
        Animation animationIn = AnimationUtils.loadAnimation(this, R.anim.setting_fade_in);
        Animation animationOut = AnimationUtils.loadAnimation(this, R.anim.setting_fade_out);

        if (locked) {
            // ViewHelper from NineOldAndroids sets alpha on platforms that lack View.setAlpha.
            ViewHelper.setAlpha(contentScroll, 1.0f);
            coverView.setVisibility(View.GONE);
            openStatusText.setText(getString(R.string.lk_settings_status));
            openStatusImage.setImageDrawable(getResources().getDrawable(R.drawable.lk_open_success));
            openStatusText.startAnimation(animationIn);
            openStatusImage.startAnimation(animationIn);

            settingsSubtitle.setVisibility(View.VISIBLE);
            settingsSubtitle.startAnimation(animationIn);
            settingsButton.startAnimation(animationOut);
            settingsButton.setVisibility(View.GONE);
        } else {
            settingsButton.setVisibility(View.VISIBLE);
            settingsButton.startAnimation(animationIn);
            // INVISIBLE rather than GONE keeps the subtitle's space in the layout while the locker
            // is off.
            settingsSubtitle.setVisibility(View.INVISIBLE);
            settingsSubtitle.startAnimation(animationOut);
            ViewHelper.setAlpha(contentScroll, 0.3f);
            coverView.setVisibility(View.VISIBLE);
            openStatusImage.setImageDrawable(getResources().getDrawable(R.drawable.lk_open_off));
            openStatusText.setText(getString(R.string.lk_settings_status_off));
            openStatusImage.startAnimation(animationIn);
            openStatusText.startAnimation(animationIn);
        }
    }

    /**
     * Refreshes everything other screens may have changed: weather text, the notification
     * checkbox, the system lock entry and the two new-item badges.
     */
    @Override
    protected void onResume() {
        super.onResume();

        updateWeatherText();

        // 检查通知状态，更新单选框
        notificationEnabled = NotificationCache.getInstance(this).isFeatureEnabled();
        if (notificationEnabled) {
            messageNotificationCheckBox.setChecked(true);
        } else {
            messageNotificationCheckBox.setChecked(false);
        }

        // NotificationGuide.hide runs on every resume, after the notification state has been read.
        NotificationGuide.hide();
        // Paired with removeListener in onPause, so weather callbacks arrive only while the screen
        // is in the foreground.
        WeatherManager.addListener(this);

        // 检查是否显示前往系统锁屏设置入口
        if (!lockSettingUnavailable) {
            // When the system screen exists, the entry shows only while the keyguard is secure,
            // overriding the VISIBLE set by checkLockSettingAvailable. isKeyguardSecure needs
            // Jelly Bean, hence the version check.
            KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                goToLockSettingView.setVisibility(km.isKeyguardSecure() ? View.VISIBLE : View.GONE);
            }
        }

        // The lock-screen badge follows its pref directly, while the quick-start badge shows until
        // the QS setting is marked seen.
        findViewById(R.id.lk_lockscreen_new_img).setVisibility(
                LockerPrefs.isLockscreenNewVisible() ? View.VISIBLE : View.GONE);
        findViewById(R.id.lk_quick_start_new_img).setVisibility(
                LockerPrefs.isQsSettingSeen() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WeatherManager.removeListener(this);
        // Dismisses a showing popup so it does not stay over the paused window.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void openFeedback() {
        Intent intent = new Intent(this, FeedbackActivity.class);
        // Tags feedback from this screen with "#MAIN#" under the "prifex" extra key.
        intent.putExtra("prifex", "#MAIN#");
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open more-settings panel, and leaves the screen only when the panel
        // is hidden.
        if (settingDialog.getVisibility() == View.VISIBLE) {
            settingDialog.setVisibility(View.GONE);
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onWeatherChanged(CurrentConditions conditions) {
        // Called by WeatherManager while registered; redraws from the cached conditions rather
        // than from the passed ones.
        updateWeatherText();
    }

    /**
     * Scroll container for the settings content, dimmed by updateLockStatus while the locker is
     * off.
     */
    private ScrollView contentScroll;
}
