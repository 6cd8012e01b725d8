/*
 * Builds the lock screen's main page from one layout and keeps its parts current: a time receiver
 * while attached, battery updates from AdConfigManager, screen on and off from its owner, and
 * weather and menu state from callers. Screen state pauses or resumes the card list and switches
 * the charging card observer. Battery changes update the percent and start or stop the charging
 * animation. Package-visible fields and setters give classes in the same package access to the
 * guide container, the card list and the charging flags.
 */
package com.syvabex.lockscreen.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvabex.lockscreen.LockScreenManager;
import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.card.LockscreenCardView;
import com.syvabex.lockscreen.main.MainActivity;
import com.syvabex.lockscreen.sysutil.AdConfigItem;
import com.syvabex.lockscreen.sysutil.AdConfigManager;
import com.syvabex.lockscreen.sysutil.BatteryListener2;
import com.syvabex.lockscreen.weather.WeatherLoader;
import com.syvabex.lockscreen.weather.WeatherValue;

import java.util.Date;

/**
 * The lock screen's main page: clock, date, battery and weather, the card sheet, the guide
 * cards, the charging view, the settings icon with its menu, the control panel's bottom handle
 * and the small camera handle.
 */
public class HealthChargeSlideView extends FrameLayout implements BatteryListener2 {
    final Context mContext;
    final ViewGroup container;
    final CardListView cardsView;
    final Object chargingLock = new Object();
    /**
     * The last charging state seen by onBatteryChanged; false until the first update.
     */
    boolean isCharging;
    /**
     * Read by isAnimating and shouldSkipAdLoad; this class never sets it.
     */
    boolean cleanAnimating;
    /**
     * Mirrors the last setCardsShifted call.
     */
    boolean cardsShifted;
    ChargeCleanView chargeCleanView;
    final GuideController guideController;
    final ChargingCardObserver chargingObserver;

    private final CardListDrawerView cardDrawer;
    private final LockScreenMenuView menuView;
    private final TextView timeView;
    private final TextView dateView;
    private final TextView batteryText;
    private final BatteryPercentView batteryView;
    private final View weatherArea;
    private final ImageView weatherIcon;
    private final TextView weatherText;
    private final View shadowView;
    private final View cameraHandle;
    private LockscreenCardView topCard;
    /**
     * The last value given to onScreenStateChanged; false until the first call, so battery changes
     * before then don't activate the observer.
     */
    private boolean screenOn;

    private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateTime();
        }
    };

    public HealthChargeSlideView(Context context) {
        super(context);
        mContext = context;
        // The layout is inflated into this view, so every findViewById below searches its
        // children.
        inflate(context, R.layout.lk_health_charge_slide_view, this);
        container = (ViewGroup) findViewById(R.id.lk_guide_container);
        cardDrawer = (CardListDrawerView) findViewById(R.id.lk_card_drawer);
        cardsView = (CardListView) findViewById(R.id.lk_card_list);
        // The drawer and the list are linked both ways, each holding the other.
        cardDrawer.setCardListView(cardsView);
        cardsView.setCardListDrawerView(cardDrawer);
        // Cards wait until the page is on screen and laid out, so they get their height.
        cardsView.setPaused(true);
        menuView = (LockScreenMenuView) findViewById(R.id.lk_lock_screen_menu);
        timeView = (TextView) findViewById(R.id.lock_screen_current_time);
        // If the font is missing, the typeface is null and the view falls back to its default.
        timeView.setTypeface(FontManager.getTypeface("fonts/clock.ttf"));
        dateView = (TextView) findViewById(R.id.lock_screen_week_day);
        batteryText = (TextView) findViewById(R.id.lk_battery_text);
        batteryView = (BatteryPercentView) findViewById(R.id.lk_battery_view);
        weatherArea = findViewById(R.id.lk_weather_area);
        weatherIcon = (ImageView) findViewById(R.id.screen_weather_img);
        weatherText = (TextView) findViewById(R.id.screen_weather_temp);
        shadowView = findViewById(R.id.lk_card_shadow);
        cameraHandle = findViewById(R.id.lk_small_camera);
        weatherArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new load.
                new WeatherLoader().start();
            }
        });

        guideController = new GuideController(this);
        chargingObserver = new ChargingCardObserver(this);
        cardsView.registerAdapterObserver(chargingObserver);

        // Added only after chargingObserver is built, since onBatteryChanged uses it.
        AdConfigManager.getInstance(context).addBatteryListener(this);
        // Filled now so the clock isn't empty before the page is attached.
        updateTime();
    }

    public LockScreenMenuView getMenuView() {
        return menuView;
    }

    public CardListDrawerView getCardDrawer() {
        return cardDrawer;
    }

    public CardListView getCardListView() {
        return cardsView;
    }

    /**
     * The menu's settings item: the app's settings, once the lock is open.
     */
    public void runMenuAction() {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("EXTRAS_SHOW_TAB", 1);
        LockScreenManager.getInstance().startActivity(intent);
    }

    public void setShadowVisibility(boolean visible) {
        // INVISIBLE keeps the shadow's space in the layout.
        shadowView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setTopCard(LockscreenCardView card) {
        topCard = card;
    }

    public boolean isAnimating() {
        return cleanAnimating || chargingObserver.isAnimating();
    }

    /**
     * No ad is loaded while the charging clean runs over the card area.
     */
    public boolean shouldSkipAdLoad() {
        return cleanAnimating;
    }

    public void onScreenStateChanged(boolean on) {
        screenOn = on;
        // Cards run only while the screen is on.
        cardsView.setPaused(!on);
        if (on) {
            updateTime();
        } else {
            // The menu closes when the screen goes off, so it is never open when the screen comes
            // back.
            menuView.setVisibility(GONE);
        }
        // Switches the observer to match the screen, both on and off.
        chargingObserver.setChargingActive(on);
    }

    public void setWeather(WeatherValue weather) {
        // A null weather or one with no value hides the whole area instead of leaving old text.
        if (weather != null && weather.hasValue()) {
            weatherIcon.setImageResource(weather.iconResId);
            weatherText.setText(weather.formatTemperature());
            weatherArea.setVisibility(VISIBLE);
        } else {
            weatherArea.setVisibility(GONE);
        }
    }

    public void setPageActive(boolean active) {
        // Only leaving the page has an effect, which closes the menu; becoming active changes
        // nothing.
        if (!active) {
            menuView.setVisibility(GONE);
        }
    }

    public void reset() {
        menuView.setVisibility(GONE);
        updateTime();
    }

    /**
     * While the camera opens from the small handle, the handle is hidden.
     */
    public void setCameraMode(boolean cameraMode) {
        cameraHandle.setVisibility(cameraMode ? INVISIBLE : VISIBLE);
    }

    void setCardsShifted(boolean shifted) {
        cardsShifted = shifted;
        // Moves the drawer up by ls_card_shift pixels, or back to its laid-out place; only its
        // drawing and touch position move, not the layout.
        cardDrawer.setTranslationY(shifted ? -getResources().getDimensionPixelSize(R.dimen.ls_card_shift) : 0);
    }

    void setGuideHidden(boolean hidden) {
        // GONE also frees the space the guides took.
        container.setVisibility(hidden ? GONE : VISIBLE);
    }

    @Override
    public void onBatteryChanged(AdConfigItem status) {
        batteryView.setPowerPercent(status.percent);
        // A percent of 57 shows "57%"; the text and the bar are updated on every call, changed or
        // not.
        batteryText.setText(status.percent + "%");
        boolean charging = status.isCharging();
        // The animation starts or stops only when the state changes, so repeated updates with the
        // same state don't restart it.
        if (charging != isCharging) {
            isCharging = charging;
            if (charging) {
                batteryView.startChargingAnim();
            } else {
                batteryView.stopChargingAnim();
            }
            // Nothing is pushed while the screen is off; onScreenStateChanged(true) switches the
            // observer on when the screen returns.
            if (screenOn) {
                chargingObserver.setChargingActive(true);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Time changes are followed only while the page is on screen, so a discarded page is
        // not kept alive by the receiver.
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        LockerApp.instance.registerReceiver(timeReceiver, filter);
        // Refreshed here because minutes may have passed while the page was detached.
        updateTime();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Each detach pairs with the registration on attach; unregistering a receiver that isn't
        // registered throws IllegalArgumentException.
        LockerApp.instance.unregisterReceiver(timeReceiver);
        super.onDetachedFromWindow();
    }

    private void updateTime() {
        Date now = new Date();
        // getTimeFormat follows the user's 12- or 24-hour setting.
        timeView.setText(DateFormat.getTimeFormat(mContext).format(now));
        // Full weekday, full month name and day of month, without a year; the names come from the
        // current locale.
        dateView.setText(DateFormat.format("EEEE, MMMM d", now));
    }
}
