/*
 * Shows a lock-screen control panel that slides up from a base Y position and holds connectivity
 * toggles, a ringer switch, screen brightness, music controls and four tools. Callers set
 * animateIn, startHidden and baseY before onCreate runs, because onCreate reads them to choose
 * between sliding the panel open and playing a hint animation. onCreate wires every view and
 * records the current toggle states. Between onResume and onPause, stateRefresher polls those
 * states every 500 ms and redraws the icons, and musicListener updates the music row. Every close
 * path (tapping outside, back, releasing the arrow, the camera tool, the end of the hint) finishes
 * the window.
 */
package com.syvabex.lockscreen.controlpanel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.syvabex.lockscreen.LockScreenManager;
import com.syvabex.lockscreen.LockerPrefs;
import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.UsageStats;
import com.syvabex.lockscreen.controlpanel.music.MusicListener;
import com.syvabex.lockscreen.controlpanel.music.MusicManager;
import com.syvabex.lockscreen.main.MainActivity;
import com.syvabex.lockscreen.toggle.BluetoothCommand;
import com.syvabex.lockscreen.toggle.BrightnessHelper;
import com.syvabex.lockscreen.toggle.RingerManager;
import com.syvabex.lockscreen.toggle.ToggleCommand;
import com.syvabex.lockscreen.toggle.VibrateCommand;
import com.syvabex.lockscreen.toggle.WifiCommand;
import com.syvabex.lockscreen.settings2.SettingsHelper;
import com.syvabex.lockscreen.ui.chargingviews.AnimationEndAdapter;
import com.syvabex.lockscreen.ui.window.Window;
import com.syvabex.lockscreen.sysutil.DeviceUtil;
import com.syvabex.lockscreen.sysutil.ToastUtils;
import com.syvabex.lockscreen.flash.FlashCallback;
import com.syvabex.lockscreen.flash.FlashManager;
import com.nineoldandroids.view.ViewHelper;

/**
 * Control panel window that slides up over the lock screen, holding the
 * toggles, the music controls and the tools.
 */
public class PanelSlider extends Window implements OnClickListener, OnSeekBarChangeListener{
	
	/**
	 * The view that every animation and setPanelOffset moves vertically; its Y is always set
	 * relative to baseY.
	 */
	View panelRoot;
    ImageView arrowView;
    BoostToolView boostTool;
    private SurfaceView torchSurface;
    ImageView torchButton;
    
    ImageView musicPlayPause;
    TextView musicTitle;
    TextView musicSubtitle;
    
    ImageView bluetoothSwitch;
    ImageView airplaneSwitch;
    ImageView wifiSwitch;
    ImageView protectSwitch;
    ImageView ringSwitch;
    
    
    BluetoothCommand bluetoothMode;
    ToggleCommand airplaneMode;
    WifiCommand wifiMode;
    private VibrateCommand vibrateMode;
    
    
    /**
     * Last-known toggle states, first filled in onCreate. stateRefresher compares the live state
     * against these and toasts only when they differ, then stores the new value, so each change
     * toasts once and opening the panel toasts nothing.
     */
    boolean bluetoothOn;
    boolean airplaneOn;
    boolean wifiOn;
    boolean protectOn;
    /**
     * True when the ringer value is 4.
     */
    boolean ringOn;
    
    
    private SeekBar brightnessBar;
    /**
     * Read only in onCreate, so setAnimateIn must be called before the window is created. It takes
     * precedence over startHidden.
     */
    private boolean animateIn;
    /**
     * Y of the closed panel; the fully open position is baseY - panelHeight.
     */
    private int baseY;
    private OnDestroyListener listener;
    private FlashCallback torchCallback;
    private boolean startHidden;
    
    
    
	private int statusBarHeight = DeviceUtil.getStatusBarHeight();
	/**
	 * Full travel distance of the panel, including the status bar. For example, a 300 px dimen
	 * plus a 24 px status bar gives 324 px.
	 */
	int panelHeight = LockerApp.instance.getResources().getDimensionPixelSize(R.dimen.lk_control_panel_height) + statusBarHeight;

	/**
	 * fromUser is ignored, so the programmatic setProgress in onCreate also writes brightness.
	 * Values run 0..255 because of setMax(255).
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		BrightnessHelper.setBrightness(getContext(), progress);
	}



	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}



	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Reported once per finished drag, not on every progress step.
		UsageStats.reportNumber("cpc", "cpbc", 1);
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		setContentView(R.layout.view_control_panel);
		// A 1x1 surface is added before anything else so FlashManager.turnOn has a surface
		// whenever the torch is tapped.
		addTorchSurface();

		// dismiss panel on tapping outside
		getRootView().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		panelRoot = findViewById(R.id.panel_root_view);
		// With animateIn the panel slides open right away. With startHidden it stays invisible,
		// and the hint is posted so it runs after onCreate returns; setPanelOffset makes the panel
		// visible again when the hint starts.
		if (animateIn) {
			show();
		} else if (startHidden) {
			panelRoot.setVisibility(View.INVISIBLE);
			LockerApp.postOnMainThread(new Runnable() {
				
				@Override
				public void run() {
					playHintAnimation();
				}
			});
		}
		arrowView = (ImageView) findViewById(R.id.view_arrow);
		// Dragging the arrow moves the panel with the finger, and any release or cancel closes it,
		// whatever the distance dragged.
		arrowView.setOnTouchListener(new OnTouchListener() {
			// drag
			float touchStartY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					touchStartY = event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					// Offset is panelHeight minus the downward drag. With panelHeight 324, a 100
					// px drag down gives offset 224 and Y = baseY - 224. Dragging upward gives an
					// offset above panelHeight, which setPanelOffset ignores.
					setPanelOffset((int) (panelHeight - (event.getRawY() - touchStartY)));
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:
				case MotionEvent.ACTION_UP:
					animateClose();
					break;
				}
				// Returning false leaves the event unconsumed, so the view's own touch handling
				// still runs.
				return false;
			}
		});
		boostTool = (BoostToolView) findViewById(R.id.tool_boost);
		// The touch effect is attached only while the boost tool is idle; during a boost its touch
		// listener is cleared.
		boostTool.setOnStateChangedListener(new OnStateChangedListener() {

			@Override
			public void onStateChanged(BoostToolView.State state) {
				if (boostTool.isIdle()) {
					DeviceUtil.enableTouchEffect(boostTool);
				} else {
					boostTool.setOnTouchListener(null);
				}
			}
		});
		boostTool.setAutoFresh(true);

		
		torchButton = (ImageView) findViewById(R.id.tool_torch);
		// The torch button starts out reflecting the current flash state, which can outlive the
		// panel.
		torchButton.setSelected(FlashManager.getInstance().isOn());
		
		
		musicPlayPause = (ImageView) findViewById(R.id.music_play_pause);
		musicPlayPause.setOnClickListener(this);
		musicTitle = (TextView) findViewById(R.id.tv_music_title);
		musicSubtitle = (TextView) findViewById(R.id.tv_music_subtitle);
		
		bluetoothMode= new BluetoothCommand(getContext());
		airplaneMode = new ToggleCommand(getContext());
		wifiMode = new WifiCommand(getContext());
		vibrateMode = new VibrateCommand(getContext());
		
		bluetoothSwitch = (ImageView) findViewById(R.id.lk_bluethooth_switch);
		bluetoothSwitch.setOnClickListener(this);
		
		// These reads form the baseline that stateRefresher compares against.
		bluetoothOn = bluetoothMode.refreshEnabled();
		protectOn = LockScreenManager.getInstance().isFilterShowing();
		airplaneOn = airplaneMode.refreshEnabled();
		wifiOn = wifiMode.refreshEnabled();
		
		int ringValue = RingerManager.getInstance(getContext()).getValue();
		
		if (bluetoothOn) {
			bluetoothSwitch.setImageResource(R.drawable.bluethooth_on);
		} else {
			bluetoothSwitch.setImageResource(R.drawable.bluethooth_off);
		}
		
		airplaneSwitch = (ImageView) findViewById(R.id.lk_airplane_switch);
		airplaneSwitch.setOnClickListener(this);
		
		if (airplaneOn) {
			airplaneSwitch.setImageResource(R.drawable.airplane_on);
		} else {
			airplaneSwitch.setImageResource(R.drawable.airplane_off);
		}
		
		wifiSwitch = (ImageView) findViewById(R.id.lk_wifi_switch);
		wifiSwitch.setOnClickListener(this);
		
		if (wifiOn) {
			wifiSwitch.setImageResource(R.drawable.wifi_on);
		} else {
			wifiSwitch.setImageResource(R.drawable.wifi_off);
		}
		
		protectSwitch = (ImageView) findViewById(R.id.lk_protect_switch);
		protectSwitch.setOnClickListener(this);
		
		if (protectOn) {
			protectSwitch.setImageResource(R.drawable.protect_on);
		} else {
			protectSwitch.setImageResource(R.drawable.protect_off);
		}
		
		
		ringSwitch = (ImageView) findViewById(R.id.lk_ring_switch);
		ringSwitch.setOnClickListener(this);
		
		// The ring icon and ringOn follow the same value-4 test that stateRefresher uses.
		if (ringValue == 4) {
			ringSwitch.setImageResource(R.drawable.vibrate);
			ringOn = true;
		} else {
			ringSwitch.setImageResource(R.drawable.ring);
			ringOn = false;
		}
		
		// Auto brightness is switched off before the bar is set up. setProgress below fires
		// onProgressChanged, which writes the current brightness straight back.
		BrightnessHelper.disableAutoMode(getContext());
		
		brightnessBar = (SeekBar) findViewById(R.id.seekbar);
		brightnessBar.setMax(255);
		brightnessBar.setOnSeekBarChangeListener(this);
		brightnessBar.setProgress(BrightnessHelper.getBrightness(getContext()));
		
		setToolClickListeners();
		
		DeviceUtil.enableTouchEffect(torchButton);
		DeviceUtil.enableTouchEffect(boostTool);
		DeviceUtil.enableTouchEffect(findViewById(R.id.tool_wallpaper));
		DeviceUtil.enableTouchEffect(findViewById(R.id.tool_camera));
		
		// hide bottom line for control panel
		LockScreenManager.getInstance().setBottomLineVisible(false);
		
		UsageStats.reportNumber("cpc", "cps", 1);

	}
	
    /**
     * The state poll starts immediately and keeps re-posting itself until onPause removes it. The
     * music listener is likewise registered only while resumed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mHandler.post(stateRefresher);
        MusicManager.getInstance().addListener(musicListener);
	}
    
    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacks(stateRefresher);
        MusicManager.getInstance().removeListener(musicListener);
    }

    /**
     * The pending torch callback is cancelled so a late result cannot touch this window's button.
     * The flash is released only when it is off, so a torch left on keeps running after the panel
     * closes.
     */
    @Override
	protected void onDestroy() {
		super.onDestroy();
		if (listener != null) {
			listener.onDestroy();
		}
		if (torchCallback != null) {
			torchCallback.cancel();
		}
		if (!FlashManager.getInstance().isOn()) {
			FlashManager.getInstance().release();
		}
		
		// stop auto refresh for boost tool
		boostTool.setAutoFresh(false);
		
		// reset bottom line to visible
		LockScreenManager.getInstance().setBottomLineVisible(true);
		
	}

	public void setAnimateIn(boolean animateIn) {
		this.animateIn = animateIn;
	}
	public void setStartHidden(boolean startHidden) {
		this.startHidden = startHidden;
	}

	/**
	 * Back is always consumed and starts the close animation instead of closing at once.
	 */
	@Override
	protected boolean isBackIntercepted() {
		dismiss();

		return true;
	}

	private void setToolClickListeners() {
		torchButton.setOnClickListener(this);
		findViewById(R.id.tool_wallpaper).setOnClickListener(this);
		findViewById(R.id.tool_camera).setOnClickListener(this);
		findViewById(R.id.tool_boost).setOnClickListener(this);
		findViewById(R.id.music_previous).setOnClickListener(this);
		findViewById(R.id.music_next).setOnClickListener(this);
	}

	/**
	 * Dispatches taps from the music row, the tools and the five switches; each branch also
	 * reports a usage counter.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.music_previous:
			MusicManager.getInstance().previous();
			UsageStats.reportNumber("cpc", "cpmpc", 1);
			break;
		case R.id.music_play_pause:
			
			// openPlayerTask is removed in both branches, so at most one is pending. After a play
			// request it checks 2000 ms later whether music actually started.
			if(MusicManager.getInstance().isPlaying()) {
				LockerApp.removeFromMainThread(openPlayerTask);
				MusicManager.getInstance().pause();
				UsageStats.reportNumber("cpc", "cpmpac", 1);

			} else {
				LockerApp.removeFromMainThread(openPlayerTask);
				MusicManager.getInstance().play();
				LockerApp.postOnMainThreadDelayed(openPlayerTask, 2000);
				UsageStats.reportNumber("cpc", "cpmsc", 1);

			}
			break;
		case R.id.music_next:
			MusicManager.getInstance().next();
			UsageStats.reportNumber("cpc", "cpmnc", 1);

			break;
		case R.id.tool_torch:
			if (FlashManager.getInstance().isOn()) {
				boolean offResult = FlashManager.getInstance().turnOff();
				torchButton.setSelected(false);
				if (offResult) {
					UsageStats.reportNumber("cpc", "cptoc", 1);
				} else {
					UsageStats.reportNumber("cpc", "cptoc_f", 1);
				}
				
			} else {
				// Any earlier request is cancelled so only the latest torch-on result updates the
				// button.
				if (torchCallback != null) {
					torchCallback.cancel();
				}
				torchCallback = new FlashCallback() {
					@Override
					public void onResult(boolean result) {
						torchButton.setSelected(result);
						if (!result) {
							ToastUtils.showToastRes(LockerApp.instance, R.string.lk_torch_open_failed);
							UsageStats.reportNumber("cpc", "cptc_f", 1);
						} else {
							UsageStats.reportNumber("cpc", "cptc", 1);
						}
					}
				};
				FlashManager.getInstance().turnOn(torchSurface, torchCallback);
			}
			break;
		case R.id.tool_wallpaper:
			// Opens the main activity with tab extra 0.
			Intent intent = new Intent(LockerApp.instance, MainActivity.class);
			intent.putExtra("EXTRAS_SHOW_TAB", 0);
			LockScreenManager.getInstance().startActivity(intent);
			UsageStats.reportNumber("cpc", "cpwc", 1);

			break;
		case R.id.tool_camera:
			// open camera
			boolean cameraOpen = LockScreenManager.getInstance().startIntentIfResolvable();
			if (cameraOpen) {
				UsageStats.reportNumber("cpc", "cpcc", 1);
			} else {
				UsageStats.reportNumber("cpc", "cpcc_f", 1);
			}
			// The window closes whether or not the camera intent could be started.
			finish();
			break;
		case R.id.tool_boost:
			if (boostTool.isIdle()) {
				boostTool.startBoost();
			}
			// The counter is chosen from the progress read right after startBoost: below 80 gives
			// one key, 80 or above the other.
			UsageStats.reportNumber("cpc", (boostTool.getProgress() < 80) ? "cpvcb" : "cpvca", 1);
			break;
			
		case R.id.lk_bluethooth_switch:
			BluetoothCommand bluetoothCommand = new BluetoothCommand(getContext());
			// A fresh command reads the current state, and the expected new state (its negation)
			// is handed to the bluetooth stats holder before toggling.
			toggleStats.bluetooth.schedule(!bluetoothCommand.refreshEnabled());
            SettingsHelper.toggleSetting(getContext(), bluetoothCommand, "bluethooth");
			break;
		case R.id.lk_airplane_switch:
                // The airplane counter reflects the state before the toggle.
                UsageStats.reportNumber("cpc",
                        ToggleCommand.isAirplaneEnabled() ? "cpac" : "cpac_f",
                        1);
            SettingsHelper.toggleSetting(getContext(), airplaneMode, "airplane");
			break;
		case R.id.lk_wifi_switch:
			WifiCommand wifiCommand = new WifiCommand(getContext());
            toggleStats.wifi.schedule(!wifiCommand.refreshEnabled());
            // Wi-Fi uses toggleSettingIfAllowed rather than toggleSetting.
            SettingsHelper.toggleSettingIfAllowed(getContext(), wifiCommand, "wifiCommand");
			break;
		case R.id.lk_protect_switch:
			// The filter and icon change here, but protectOn does not, so the next poll sees a
			// difference and shows the toast.
			if (LockScreenManager.getInstance().isFilterShowing()) {
				LockScreenManager.getInstance().hideFilterView();
				protectSwitch.setImageResource(R.drawable.protect_off);
				UsageStats.reportNumber("cpc", "cpeofc", 1);
			} else {
				LockScreenManager.getInstance().showFilterView();
				protectSwitch.setImageResource(R.drawable.protect_on);
				UsageStats.reportNumber("cpc", "cpeonc", 1);
			}
			break;
		case R.id.lk_ring_switch:
			RingerManager ringerManager = RingerManager.getInstance(getContext());
			int ringValue = ringerManager.getValue();
			// step to the next ringer mode (4 is vibrate)
			if (ringValue == 2) {
				// Values 2, 1 and 3 all move to 4, and 4 moves to 1. Any other value is left
				// unchanged.
				ringerManager.setValue(4);
			} else if (ringValue == 4) {
				ringerManager.setValue(1);
			} else if (ringValue == 1) {
				ringerManager.setValue(4);
			} else if (ringValue == 3) {
				ringerManager.setValue(4);
			}
			// The icon and wasVibrate come from the value read before setValue. The poll redraws
			// the icon from the new value and toasts the change because ringOn is not updated
			// here.
			boolean wasVibrate;
			if (ringValue == 4) {
				ringSwitch.setImageResource(R.drawable.vibrate);
				wasVibrate = true;
			} else {
				ringSwitch.setImageResource(R.drawable.ring);
				wasVibrate = false;
			}
			toggleStats.volume.schedule(!wasVibrate);
            break;
		}
	}
	
	
	public void setBaseY(int y) {
		baseY = y;
	}
	
	public void setListener(OnDestroyListener listener) {
		this.listener = listener;
	}

	/**
	 * Offset is the distance above baseY. Only offsets below panelHeight are applied, so the panel
	 * never goes above its open position. With baseY 1920 and offset 100, Y becomes 1820. The
	 * first applied offset makes a hidden panel visible.
	 */
	public void setPanelOffset(int offset) {
		if (offset < panelHeight) {
			if (panelRoot.getVisibility() != View.VISIBLE) {
				panelRoot.setVisibility(View.VISIBLE);
			}
			ViewHelper.setY(panelRoot, baseY - offset);
		}
	}
	

	/**
	 * Both window animations return 0; the panel's motion comes from animateOpen, animateClose and
	 * playHintAnimation.
	 */
	@Override
	protected int getEnterAnimRes() {
		return 0;
	}

	@Override
	protected int getExitAnimRes() {
		return 0;
	}

	
	public void dismiss() {
		animateClose();
	}

	/**
	 * Slides from the current Y to the open position. The duration scales with the remaining
	 * distance, so a full 324 px trip takes 400 ms, half that distance 200 ms, and a panel already
	 * open 0 ms. The end callback pins the exact Y and flips the arrow icon down.
	 */
	public void animateOpen() {

		com.nineoldandroids.animation.ValueAnimator a = com.nineoldandroids.animation.ValueAnimator.ofFloat(0.0F, 1.0F);
		final float startY = ViewHelper.getY(panelRoot);
		final float endY = baseY - panelHeight;

		a.setInterpolator(new AccelerateInterpolator());
		a.addUpdateListener(new com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animation) {
				float val = (Float) animation.getAnimatedValue();
				float y = startY + val * (endY - startY);
				ViewHelper.setY(panelRoot, y);
			}
		});
		a.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
				ViewHelper.setY(panelRoot, endY);
				arrowView.setImageResource(R.drawable.lk_control_panel_arraw_down);
			}
		});
		// Integer division is avoided because startY and endY are floats.
		a.setDuration((long) (Math.abs(startY - endY) / panelHeight * 400));
		a.start();
		
		// The tool entrance starts alongside the slide, and only the first time.
		animateToolsIn();
	}

	/**
	 * Always takes 200 ms back to baseY regardless of distance, then finishes the window, so every
	 * caller of dismiss or animateClose ends the panel.
	 */
	final void animateClose() {

		com.nineoldandroids.animation.ValueAnimator a = com.nineoldandroids.animation.ValueAnimator.ofFloat(0.0F, 1.0F);
		final float startY = ViewHelper.getY(panelRoot);
		final float endY = baseY;

		a.addUpdateListener(new com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animation) {
				float val = (Float) animation.getAnimatedValue();
				float y = startY + (float) val * (endY - startY);
				ViewHelper.setY(panelRoot, y);
			}
		});
		a.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
				ViewHelper.setY(panelRoot, endY);
				finish();
			}
		});
		a.setDuration(200);
		a.start();

	}

	/**
	 * Places the panel at baseY and makes it visible, then slides it open from there.
	 */
	public void show() {
		setPanelOffset(0);
		animateOpen();
	}
	
	
	/**
	 * Plays a one-off hint: the panel rises 88 dp above the bottom of the root view, dips to 77
	 * dp, rises to 88 dp again and sinks back, all within 2000 ms. The window then finishes and
	 * the control-panel-shown preference is marked.
	 */
	final void playHintAnimation() {
		
		setPanelOffset(0);

		// The hint is positioned from the root view's height, not baseY.
		float startValue = getRootView().getHeight();
		float distanceLong = DeviceUtil.dipToPxInt(LockerApp.instance, 88);
		float distanceManual = DeviceUtil.dipToPxInt(LockerApp.instance, 77);

		ValueAnimator animator = ValueAnimator.ofFloat(0, -distanceLong, -distanceManual, -distanceLong, 0);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float val = (Float) animation.getAnimatedValue();
				ViewHelper.setY(panelRoot, startValue + val);
			}
		});
		animator.setEvaluator(new FloatEvaluator() {
			
			@Override
			public Float evaluate(float fraction, Number startValue, Number endValue) {
				// Smoothstep within each keyframe segment, applied on top of the
				// AccelerateDecelerate interpolator. Fraction 0.5 maps to 0.5, and 0.25 maps to
				// 0.0625 × 2.5 = 0.15625 of the segment.
				float result = startValue.floatValue() +  (endValue.floatValue() - startValue.floatValue()) * fraction * fraction * (3.0f - 2.0f * fraction);
				return result;
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// The hint ends by closing the window, not by leaving the panel open.
				finish();
			}
		});
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.setDuration(2000);
		animator.start();
		LockerPrefs.markCtrlPanelShown();
	}
	
	/**
	 * Makes the tool entrance run at most once per window, even if animateOpen runs again.
	 */
	private boolean toolsShown;
	private void animateToolsIn() {
		if (toolsShown)
			return;
		toolsShown = true;
		// Tools enter in a stagger: torch at once, boost after 50 ms, wallpaper after 100 ms and
		// camera after 150 ms.
		LockerApp.postOnMainThread(new Runnable() {
			@Override
			public void run() {
				View torchButton = findViewById(R.id.tool_torch);
				torchButton.setVisibility(View.VISIBLE);
				torchButton.startAnimation(AnimationUtils.loadAnimation(LockerApp.instance, R.anim.control_panel_tools_enter));
			}
		});
		LockerApp.postOnMainThreadDelayed(new Runnable() {
			@Override
			public void run() {
				boostTool.setVisibility(View.VISIBLE);
				Animation animation = AnimationUtils.loadAnimation(LockerApp.instance,
						R.anim.control_panel_tools_enter);
				animation.setAnimationListener(new AnimationEndAdapter() {
					@Override
					public void onAnimationEnd(Animation animation) {
						super.onAnimationEnd(animation);
						// The boost tool's own enter runs only after its entrance animation has
						// ended.
						boostTool.enter();
					}
				});
				boostTool.startAnimation(animation);
			}
		}, 50);
		LockerApp.postOnMainThreadDelayed(new Runnable() {
			@Override
			public void run() {
				View wallpaperButton = findViewById(R.id.tool_wallpaper);
				wallpaperButton.setVisibility(View.VISIBLE);
				wallpaperButton.startAnimation(AnimationUtils.loadAnimation(LockerApp.instance, R.anim.control_panel_tools_enter));
			}
		}, 100);
		LockerApp.postOnMainThreadDelayed(new Runnable() {
			@Override
			public void run() {
				View cameraButton = findViewById(R.id.tool_camera);
				cameraButton.setVisibility(View.VISIBLE);
				cameraButton.startAnimation(AnimationUtils.loadAnimation(LockerApp.instance, R.anim.control_panel_tools_enter));
			}
		}, 150);
	}

	
    /**
     * Posted one second after playback starts, it reports whether the title view holds text while
     * music is still playing.
     */
    Runnable musicStatusUpdater = new Runnable() {

        @Override
        public void run() {
            if (MusicManager.getInstance().isPlaying()) {
                UsageStats.reportNumber(
                        "cpc",
                        TextUtils.isEmpty(musicTitle.getText()) ? "cpmig_f"
                                : "cpmig",
                        1);
            }
        }
    };
	
    private MusicListener musicListener = new MusicListener() {

        @Override
        public void onPlayingChanged(boolean isPlaying) {
            // Any earlier pending check is removed first, so pausing cancels it and only one stays
            // pending.
            musicPlayPause.setImageResource(isPlaying ? R.drawable.lk_music_pause : R.drawable.lk_music_play);
            LockerApp.removeFromMainThread(musicStatusUpdater);
            if (isPlaying) {
                LockerApp.postOnMainThreadDelayed(musicStatusUpdater, 1000);
            }
        }
        
        @Override
        public void onMetadataChanged(String title, String artist, String album) {
            // For an empty title: if playing, show the playing placeholder. If paused while a
            // playing or pausing placeholder is shown, switch to the pausing text. Otherwise show
            // the default title.
            if (TextUtils.isEmpty(title)) {
                if (MusicManager.getInstance().isPlaying()) {
                    musicTitle.setText(R.string.lk_music_in_playing);
                } else if (LockerApp.instance.getString(R.string.lk_music_in_playing)
                        .equals(musicTitle.getText())
                        || LockerApp.instance.getString(R.string.lk_music_in_pausing).equals(
                                musicTitle.getText())) {
                    musicTitle.setText(R.string.lk_music_in_pausing);
                } else {
                    musicTitle.setText(R.string.lk_music_title);
                }
            } else {
                musicTitle.setText(title);
            }
            // The subtitle becomes "artist-album", "artist-" when only the artist is known, just
            // the album, or empty.
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(artist)) {
                builder.append(artist).append("-");
            }
            if (!TextUtils.isEmpty(album)) {
                builder.append(album);
            }
            musicSubtitle.setText(builder.toString());
        }

    };
	
	/**
	 * Runs 2000 ms after a play tap; if nothing is playing by then, it suggests opening a player
	 * with a toast and reports that.
	 */
	private Runnable openPlayerTask = new Runnable() {
		@Override
		public void run() {
			if (!MusicManager.getInstance().isPlaying()) {
				ToastUtils.showToastRes(LockerApp.instance, R.string.lk_music_open_player_toast);
				UsageStats.reportNumber("cpc", "cpmop", 1);
			}
		}
	};
	
	
	/**
	 * Created during construction, so it is bound to the constructing thread's looper; it drives
	 * stateRefresher only.
	 */
	Handler mHandler = new Handler();

	/**
	 * Created once and inserted at index 0 of the root view as a 1x1 view; this same surface is
	 * passed to FlashManager.turnOn.
	 */
	private void addTorchSurface() {
		if (torchSurface == null) {
			torchSurface = new SurfaceView(getRootView().getContext());
			torchSurface.setLayoutParams(new LinearLayout.LayoutParams(1, 1));
			torchSurface.getHolder().setType(3);
			((ViewGroup) getRootView()).addView(torchSurface, 0);
		}
	}
    
    /**
     * Receives the expected new bluetooth, Wi-Fi and ringer states from onClick.
     */
    private ToggleHolder toggleStats = new ToggleHolder();
    
    
    // Polls the toggle states every 500 ms, updating the icons and toasting on changes.
    private Runnable stateRefresher = new Runnable() {
      
      // For each of the five switches, the icon is redrawn from the live state. If the state
      // differs from the stored field, a 1000 ms toast names the new state and the field is
      // updated. This also catches changes made outside the panel.
      @Override
      public void run() {
          synchronized(this) {

              if (bluetoothMode.refreshEnabled()) {
    			bluetoothSwitch.setImageResource(R.drawable.bluethooth_on);
    		} else {
    			bluetoothSwitch.setImageResource(R.drawable.bluethooth_off);
    		}
            
            if(bluetoothOn != bluetoothMode.refreshEnabled()) {
                if (bluetoothMode.refreshEnabled()) {
                    ToastUtils.showToastWithDuration(
                            getContext(),
                            getContext().getString(R.string.lk_controlPanel_bluethooth_toast)
                                    + " : "
                                    + getContext().getString(R.string.mode_status_on), 1000);
                } else {
                    ToastUtils.showToastWithDuration(
                            getContext(),
                            getContext().getString(R.string.lk_controlPanel_bluethooth_toast)
                                    + " : "
                                    + getContext().getString(R.string.mode_status_off), 1000);
                }
                bluetoothOn = bluetoothMode.refreshEnabled();
            }

            if (airplaneMode.refreshEnabled()) {
    			airplaneSwitch.setImageResource(R.drawable.airplane_on);
    		} else {
    			airplaneSwitch.setImageResource(R.drawable.airplane_off);
    		}
    		
    		if(airplaneOn != airplaneMode.refreshEnabled()) {
                if (airplaneMode.refreshEnabled()) {
                    ToastUtils.showToastWithDuration(
                            getContext(),
                            getContext().getString(R.string.lk_controlPanel_airplane_toast)
                                    + " : "
                                    + getContext().getString(R.string.mode_status_on), 1000);
                } else {
                    ToastUtils.showToastWithDuration(
                            getContext(),
                            getContext().getString(R.string.lk_controlPanel_airplane_toast)
                                    + " : "
                                    + getContext().getString(R.string.mode_status_off), 1000);
                }
                airplaneOn = airplaneMode.refreshEnabled();
			}
    		
    		if (wifiMode.refreshEnabled()) {
    			wifiSwitch.setImageResource(R.drawable.wifi_on);
    		} else {
    			wifiSwitch.setImageResource(R.drawable.wifi_off);
    		}
            
            if(wifiOn != wifiMode.refreshEnabled()) {
                if (wifiMode.refreshEnabled()) {
                    ToastUtils.showToastWithDuration(getContext(),
                        getContext().getString(R.string.lk_controlPanel_wifi_toast)
                                + " : " + getContext().getString(R.string.mode_status_on), 1000);
                } else {
                    ToastUtils.showToastWithDuration(getContext(),
                            getContext().getString(R.string.lk_controlPanel_wifi_toast) + " : "
                                    + getContext().getString(R.string.mode_status_off), 1000);
                }
                wifiOn = wifiMode.refreshEnabled();
            }
    		
    		if (LockScreenManager.getInstance().isFilterShowing()) {
    			protectSwitch.setImageResource(R.drawable.protect_on);
    		} else {
    			protectSwitch.setImageResource(R.drawable.protect_off);
    		}
            
            if(protectOn != LockScreenManager.getInstance().isFilterShowing()) {
                if (LockScreenManager.getInstance().isFilterShowing()) {
                    ToastUtils.showToastWithDuration(
                            getContext(),
                            getContext().getString(R.string.lk_controlPanel_protect_toast)
                                    + getContext().getString(R.string.lk_controlPanel_on_toast), 1000);
                } else {
                    ToastUtils.showToastWithDuration(getContext(),
                            getContext().getString(R.string.lk_controlPanel_protect_toast)
                                    + getContext().getString(R.string.lk_controlPanel_off_toast), 1000);
                }
                protectOn = LockScreenManager.getInstance().isFilterShowing();
            }
    		
    		boolean isVibrateMode = false;
    		// Vibrate is recognised by value 4 only; every other ringer value shows the ring icon.
    		int ringValue = RingerManager.getInstance(getContext()).getValue();
    		if(ringValue == 4) {
    			ringSwitch.setImageResource(R.drawable.vibrate);
    			isVibrateMode = true;
    		} else {
    			ringSwitch.setImageResource(R.drawable.ring);
    			isVibrateMode = false;
    		}
            if(ringOn != isVibrateMode) {
                // Vibrate announces vibrate-on, and any other value announces ring-on.
                if (isVibrateMode) {
                    ToastUtils.showToastWithDuration(getContext(),
                            getContext().getString(R.string.lk_controlPanel_vibrate_toast)
                                    + getContext().getString(R.string.lk_controlPanel_on_toast), 1000);
                } else {
                    ToastUtils.showToastWithDuration(getContext(),
                            getContext().getString(R.string.lk_controlPanel_ring_toast)
                                    + getContext().getString(R.string.lk_controlPanel_on_toast), 1000);
                }
                ringOn = isVibrateMode;
            }
    		
            // Removing before re-posting keeps a single pending copy even when onResume posts
            // again, so polling stays at one run per 500 ms.
            mHandler.removeCallbacks(this);
            mHandler.postDelayed(this, 500);
          }
      }
      };


}
