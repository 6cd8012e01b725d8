/*
 * Runs a full-screen lock screen as a window added straight to the WindowManager, built from one
 * inflated layout that holds a two-page pager: page 0 is an empty frame owned by a
 * LockContainerController, and page 1 is the HealthChargeSlideView with cards, weather, menu and a
 * camera swipe handle. Screen on/off broadcasts arrive through ScreenStateReceiver and call
 * onScreenChanged, which starts and ends the ad load and the usage reports for each screen
 * session. showLockScreen and hideLockScreen add and remove the window and keep the locked flag,
 * which the phone listener, canShowAd and runAfterUnlock all read. Card, charging and weather
 * callbacks feed the slide view, mostly through mHandler on the main looper.
 */
package com.syvabex.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.duapps.ad.DuNativeAd;
import com.syvabex.lockscreen.ad.AdLoadReporter;
import com.syvabex.lockscreen.ad.AdMgr;
import com.syvabex.lockscreen.ad.ViewAdCallback;
import com.syvabex.lockscreen.ad.toolbox.LockScreenView;
import com.syvabex.lockscreen.card.CardCallback;
import com.syvabex.lockscreen.card.CardManager;
import com.syvabex.lockscreen.card.CardModel;
import com.syvabex.lockscreen.card.LockscreenCardView;
import com.syvabex.lockscreen.controlpanel.PanelSlider;
import com.syvabex.lockscreen.security.LockPasswordUtils;
import com.syvabex.lockscreen.sysutil.AdConfigItem;
import com.syvabex.lockscreen.sysutil.AdConfigManager;
import com.syvabex.lockscreen.sysutil.AppUtils;
import com.syvabex.lockscreen.sysutil.BatteryListener;
import com.syvabex.lockscreen.sysutil.NetworkUtils;
import com.syvabex.lockscreen.sysutil.StringUtils;
import com.syvabex.lockscreen.ui.CardListDrawerView;
import com.syvabex.lockscreen.ui.CardListView;
import com.syvabex.lockscreen.ui.CardSwipeListener;
import com.syvabex.lockscreen.ui.HealthChargeSlideView;
import com.syvabex.lockscreen.ui.LockScreenMenuView;
import com.syvabex.lockscreen.ui.LockViewPager;
import com.syvabex.lockscreen.ui.ProgressListener;
import com.syvabex.lockscreen.ui.WallpaperView;
import com.syvabex.lockscreen.ui.chargingviews.AnimationEndAdapter;
import com.syvabex.lockscreen.ui.window.WindowStack;
import com.syvabex.lockscreen.wallpaper.WallpaperProvider;
import com.syvabex.lockscreen.weather.CurrentConditions;
import com.syvabex.lockscreen.weather.WeatherListener;
import com.syvabex.lockscreen.weather.WeatherManager;
import com.syvabex.lockscreen.weather.WeatherUtils;
import com.nineoldandroids.view.ViewHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LockScreenManager implements ViewAdCallback, BatteryListener, CardCallback, WeatherListener{

	/**
	 * One shared native ad object for the process, built from the application instance at class
	 * load.
	 */
	public final static DuNativeAd nativeAd = new DuNativeAd(LockerApp.instance, 11219);
	
	/**
	 * Receives this manager as its ViewAdCallback, so ad loads end in attachView and canShowAd.
	 */
	final AdLoadReporter adController = AdMgr.createLoadReporter(nativeAd, this);
	
	final ScreenVisibility keyguardState = new ScreenVisibility(this);
	
	/**
	 * Alarm broadcast actions from several clock apps; all go into one filter for alarmReceiver in
	 * the constructor.
	 */
	private final static String[] alarmActions = {
		"com.android.deskclock.ALARM_ALERT",
		"com.android.deskclock.ALARM_ALERT",
		"com.android.alarmclock.ALARM_ALERT",
		"com.android.alarmclock.ALARM_ALERT",
		"com.samsung.sec.android.clockpackage.alarm.ALARM_ALERT",
		"com.htc.android.worldclock.ALARM_ALERT",
		"com.sonyericsson.alarm.ALARM_ALERT",
		"zte.com.cn.alarmclock.ALARM_ALERT",
		"com.motorola.blur.alarmclock.ALARM_ALERT"
	};
	
	private final AdConfigManager settingsStore;

	private final ScreenStateReceiver screenReceiver = new ScreenStateReceiver(this);
	 
	private final ActivityTimeReceiver alarmReceiver = new ActivityTimeReceiver(this);
	 
	private static volatile LockScreenManager instance;
	
	private CardManager cardManager;
	
	/**
	 * Package names that answer ACTION_DIAL, collected once in the constructor.
	 */
	private Set<String> dialerPackages;
	
	/**
	 * Whether the current screen session counts as interacted; reset at each screen-on and
	 * reported as lsic at screen-off.
	 */
	private boolean interacted;

	/**
	 * Set from the charge status in AdConfigManager, not from any weather setting; the name stands
	 * as it is.
	 */
	private boolean weatherEnabled;

	private WindowManager mWindowManager = null;  

	private View lockView;

	 /**
	  * Bound to the main looper, so anything posted here runs on the UI thread whatever thread
	  * posts it.
	  */
	 Handler mHandler = new Handler(Looper.getMainLooper());
	 
	 CameraLauncher intentHelper = new CameraLauncher(this);
	 
	 boolean inCall;
	 
	 private PhoneStateListener phoneListener = new PhoneStateListener() {
	 	
	 	// Set only when a call starts while the lock window is up, so the lock comes back after
	 	// the call only if it was showing before.
	 	private boolean wasInCall;
	 	
	 	@Override
	 	public void onCallStateChanged(int state, String incomingNumber) {
	 		// RINGING and OFFHOOK both count as in a call. Each change while in a call hides the
	 		// lock again, which does nothing once locked is false.
	 		LockScreenManager.this.inCall = state != TelephonyManager.CALL_STATE_IDLE;
	 		if(inCall){
	 			if(locked) wasInCall = true;
	 			hideLockScreen();
	 		}else{
	 			// Going back to idle shows the lock only once per call, because the flag is
	 			// cleared right after.
	 			if(wasInCall){
	 				showLockScreen();
	 				wasInCall = false;
	 			}
	 		}
	 	};
	};
	
	/**
	 * Field initializers, including mContext and mHandler, run before this body, so they are ready
	 * here. initWindowParams must come after the slide view is built, since it sets up the pager
	 * and the camera handle from it.
	 */
	private LockScreenManager(){
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		
		LockerApp.instance.registerReceiver(screenReceiver, intentFilter);  
		
		IntentFilter alarmFilter = new IntentFilter();
		for(String action : alarmActions) alarmFilter.addAction(action);
		LockerApp.instance.registerReceiver(alarmReceiver, alarmFilter);
		
		cardManager = CardManager.getInstance(mContext);
		cardManager.setListener(this);
		
		dialerPackages = new HashSet<String>();
		
		List<ResolveInfo> resolves = mContext.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_DIAL), 0);
		
		for(ResolveInfo info : resolves){
			// Prefers resolvePackageName and falls back to the activity's package; a match whose
			// fallback is also empty is skipped.
			String packageName = info.resolvePackageName;
			if(TextUtils.isEmpty(packageName) && info.activityInfo != null){
				packageName = info.activityInfo.packageName;
				if(TextUtils.isEmpty(packageName)) continue;
			}
			
			dialerPackages.add(packageName);
		}
		
		TelephonyManager manager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		manager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		
		// Inflated with no parent, so this view has no layout params until addView gives it
		// lockParams.
		lockView = LayoutInflater.from(mContext).inflate(R.layout.lock_screen_slide_layout, null);
        
        // Focusable in touch mode so the window can get key events; every key is passed to the
        // WindowStack.
        lockView.setFocusableInTouchMode(true);
        lockView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return WindowStack.getInstance().onKey(v, keyCode, event);
			}
		});
        
        windowContainer = (ViewGroup)lockView.findViewById(R.id.window_container);
        slideView = new HealthChargeSlideView(mContext);
        contentView = lockView.findViewById(R.id.lock_screen_layout_two);
        wallpaperView = (WallpaperView)lockView.findViewById(R.id.lock_screen_layout);
        settingsButton = (ImageView)slideView.findViewById(R.id.lockscreen_settings);
        
        settingsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				menuView.setVisibility(View.VISIBLE);
			}
		});
        
        bottomLine = slideView.findViewById(R.id.iv_bottom_line);
        bottomLine.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewPager.performHandleClick();
			}
		});
        
        // Hands each touch to the pager's drag controller and returns false, so the click listener
        // above still gets its click.
        bottomLine.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				viewPager.getDragCtlr().onTouchEvent(event);
				return false;
			}
		});
        
        menuView = slideView.getMenuView();
        
        menuView.setOnMenuItemClickListener(new ProgressListener() {

			@Override
			public void setProgress(int progress) {
				// Menu item codes: 3 inserts a sample card, 4 refreshes the boost card, 5 runs the
				// slide view's menu action; any other code is ignored.
				switch (progress) {
				case 3:
					
					CardModel model = new CardModel();
					model.iconRes = R.mipmap.lk_app_icon;
					model.title = "Title";
					model.subtitle = "This is message content.";
					
					CardManager.getInstance(LockerApp.instance).onCardInserted(model);
					break;
					
				case 4:
					CardManager.getInstance(LockerApp.instance).refreshBoostCard();
					break;
					
				case 5:
					slideView.runMenuAction();
					break;

				default:
					break;
				}
			}
        });
        
        menuView.setMainView(slideView);
        cardDrawer = slideView.getCardDrawer();
        cardDrawer.setListener(cardListener);
        
        cardListView = slideView.getCardListView();
        cardListView.setAdShownListener(adController);
		
		settingsStore = AdConfigManager.getInstance(LockerApp.instance);
		AdConfigItem item = settingsStore.getStatus();
		// A missing status counts as not charging.
		weatherEnabled = item != null && item.isCharging();
		settingsStore.addChargeListener(this);
		
        initWindowParams(); 
        
        // The first wallpaper load is posted to the main thread. With true it loads whatever the
        // key is, and it starts the daily reload chain.
        LockerApp.postOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				refreshWallpaper(true);
			}
		});
	}
	
	/**
	 * Double-checked locking; the volatile instance field means a thread that sees it non-null
	 * also sees a fully built manager.
	 */
	public static LockScreenManager getInstance(){  
        if(instance == null){  
            synchronized(LockScreenManager.class){  
                if(instance == null){  
                    instance = new LockScreenManager();  
                }  
            }  
        }  
        return instance;  
    }
	 
	/**
	 * 86400 seconds times 1000 gives 86,400,000 ms; the L suffix makes the product a long.
	 */
	private static final long MILLS_IN_DAY = 86400 * 1000L;
	
	private CardSwipeListener cardListener = new CardSwipeListener() {
		
		@Override
		public void onSheetVisibilityChanged(boolean shown) {
			// Once the sheet closes with no cards left, the shadow and the top card are cleared so
			// nothing old stays on screen.
			if(!shown && cardListView.getCount() == 0){
				slideView.setShadowVisibility(false);
				slideView.setTopCard(null);
			}
		}
		
		@Override
		public void onCardSwipedRight(LockscreenCardView card) { }
		
		@Override
		public void onCardSwipedLeft(LockscreenCardView card) { }
		
		@Override
		public void onCardSwipeSettled() { }
		
		@Override
		public void onCardRestored(LockscreenCardView card) { 
			// An ad card that comes back with its ad view still attached is marked selected again.
			if(card != null && card.isAdType() && (card.getAdView() != null)){
				card.cardSelected = true;
			}
		}
		
		@Override
		public void onCardDismissed(LockscreenCardView card) {
			// Dismissing an ad card saves the wall clock time, kept in LockerPrefs for later ad
			// decisions.
			if(card != null && card.isAdType()){
				LockerPrefs.setAdCloseTime(System.currentTimeMillis());
			}
		}
		
		@Override
		public void onVerticalDragStarted() { }
		
		@Override
		public void onSheetStateChanged(boolean maximized) {
			
		}
		
		@Override
		public void onSheetSnapped(boolean maximized) {
		}
		
		@Override
		public void onSheetProgress(float progress) {
		}
		
		@Override
		public void onDragRejected() {
		}
	};
	
	private View filterView;

	@Override
	public void onDataSetChanged() {
		// The card list asks for new data, so the cards queued in CardManager are sent on.
		cardManager.flushPending();
	}

	@Override
	public void onCardInserted(final CardModel model) {
		if(model != null){
			// The card view is built on the main looper, so this callback can arrive on any
			// thread; a null model adds nothing.
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					LockscreenCardView card = new LockscreenCardView(mContext);
					card.inflateCardLayout();
					card.setCardInfo(model);
					slideView.getCardListView().addCard(card);
				}
			});
		}
	}

	@Override
	public void onCardRemoved(CardModel model) {
		// Unlike insert, removal runs at once on the calling thread.
		slideView.getCardListView().removeCard(model);
	}

	LockContainerController cardController;
	
	private ViewPagerAdapter pagerAdapter;
	
	LockViewPager viewPager;
	
	@Override
	public void onLevelChanged(int index) {
		
	}
	
	@Override
	public void onChargingChanged(boolean updated) {
		// Charging that starts while the keyguard is shown marks the session as interacted;
		// charging that stops never clears the flag.
		weatherEnabled = updated;
		
		if(updated && keyguardState.shown){
			interacted = true;
		}
	}
	
	public boolean isKeyguardShowing(){
		return keyguardState.shown;
	}
	
	public void onScreenChanged(boolean on) {
		
		WindowStack.getInstance().setActive(on);
		
		// Read before onScreenStateChanged, which may change it; screen-off passes this earlier
		// value to the ad reporter.
		boolean isAnimating = slideView.isAnimating();
		slideView.onScreenStateChanged(on);
		
		cardListView.refreshQuickStart(on);
		
		if(on) {
			// elapsedRealtime does not move when the wall clock is changed, so the session time in
			// reportLockEnd stays correct.
			screenOnTime = SystemClock.elapsedRealtime();
			// Charging counts as an interaction for this screen session.
			interacted = weatherEnabled;
			
			if(!slideView.shouldSkipAdLoad()) adController.loadAd();
			
			// Both screen-on reports and the control panel hint run on every screen-on, whether or
			// not the lock window is showing.
			CardManager.getInstance(mContext).onPause();
			reportLockStart();
			
			UsageStats.reportStart();
			showControlPanel();
		}else {
			reportLockEnd();
			
			adController.onLockScreenClosed(isAnimating);
			
			// The ad card is collapsed and the reference dropped, so a later screen-off cannot
			// collapse the same card twice.
			if(adCard != null){
				cardListView.collapseAdCard(adCard);
				adCard = null;
			}
		}
	}

	private void showControlPanel() {
		// The panel slide starts hidden, from the slide view's current height, and only while the
		// preference says the panel was never shown.
		if(!LockerPrefs.isCtrlPanelShown()){
			PanelSlider slider = new PanelSlider();
			slider.setBaseY(slideView.getHeight());
			slider.setStartHidden(true);
			slider.start();
		}
	}
	
	private void reportLockStart() {
		JSONObject json = new JSONObject();
		try {
			// Network type at screen-on, sent as a JSON event; a JSON failure drops the report
			// without any error.
			json.put("lsnt", NetworkUtils.getNetworkType(LockerApp.instance));
			UsageStats.reportJson("lwsc", json);
		} catch (JSONException exception) {
		}
	}
	
	private void reportLockEnd() {
		JSONObject json = new JSONObject();
		try {
			json.put("lsic", interacted ? 1 : 0);
			json.put("lsha", adController.isViewShown() ? 1 : 0);
			json.put("lshw", TextUtils.isEmpty(LockerPrefs.getCurrentWeather()) ? 0 : 1);
			// lsdt is left out until at least one screen-on has set screenOnTime. Example: on at
			// 10,000 ms and off at 25,000 ms gives lsdt 15000.
			if (screenOnTime != 0) {
				long passed = SystemClock.elapsedRealtime() - screenOnTime;
				json.put("lsdt", passed);
			}
			
			UsageStats.reportJson("lsc", json);
		} catch (JSONException exception) {
		}
	}	
	
	private LockscreenCardView adCard;
	
	public ScreenVisibility getKeyguardState() {
		return keyguardState;
	}
	
	@Override
	public int attachView(final LockScreenView adView) {
		// The ad is wrapped in a card whose dismiss gesture marks the next load as manual and then
		// clicks the ad view.
		adCard = new LockscreenCardView(LockerApp.instance){
			@Override
			public void onCardDismissed() {
				super.onCardDismissed();
				
				adController.markManualLoad();
				
				adView.performClick();
			}
		};
		
		adCard.setAdView(adView);
		
		CardListView listView = slideView.getCardListView();
		listView.addCard(adCard);
		
		// Returns how many non-ad cards are in the list now that the ad card is added.
		return listView.getNonAdCardSize();
	}
	
	@Override
	public boolean canShowAd() {
		// Ads may show only while this window is up and the keyguard state is shown.
		return locked && keyguardState.shown;
	}
	
	private boolean scrollable = true;
	
	public boolean isScrollable() {
		return scrollable;
	}
	
	/**
	 * Only stores the flag; setScrollable below is the one that changes the pager.
	 */
	public void setScrollableFlag(boolean flag) {
		scrollable = flag;
	}
	
	@Override
	public void onWeatherChanged(CurrentConditions conditions) {
		slideView.setWeather(WeatherUtils.newCurrentWeather(conditions));
	}
	
	public void resetCards() {
		this.cardListView.updateQuickStartCard();
	}
	
	private ViewGroup windowContainer;
	
	public void showLockScreen(){
		
		// Passing false reloads the wallpaper only when its key has changed since the last load.
		refreshWallpaper(false);
		
		if(!inCall && LockerPrefs.isLockerSwitchOn()){
			if(LockerPrefs.isFirstSetup()){
				LockerPrefs.setFirstSetup(false);
			}
			
			// The steps up to the keeper activity run on every call. The window setup below runs
			// only when not locked, so calling again while locked just moves back to the main
			// page.
			cardController.showLockView();
			
			LockerKeepActivity.startKeeper();
			
			if(!locked){
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					// Hides status and navigation bars for each SDK level it meets; the flags are
					// added to the view's current visibility, never taken away.
					int flag =  lockView.getSystemUiVisibility();
					if (Build.VERSION.SDK_INT >= 16) flag |= View.SYSTEM_UI_FLAG_FULLSCREEN;
					if (Build.VERSION.SDK_INT >= 18) flag |= 0x00001000;  
					if (Build.VERSION.SDK_INT > 18) flag |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;  
					lockView.setSystemUiVisibility(flag);
				}
				
				resetLockView();
				
				try {  
					// A SecurityException is only counted as a stat, and locked still becomes true
					// below, so hideLockScreen will later try to remove a window that was never
					// added and ignore the error.
					mWindowManager.addView(lockView, lockParams);
				}catch(SecurityException exc) {
					UsageStats.reportNumber("werc", "waes", 1);
				}
				
				// The slide view's X is reset so a slide left by the last session does not carry
				// over.
				ViewHelper.setX(slideView, 0);

				slideView.setWeather(WeatherUtils.getCurrentWeather());

				WeatherManager.addListener(this);

				CardManager.getInstance(mContext).onResume();
				
				locked = true;
			}
		
			// Page 1 is the main lock page; page 0 is the controller's frame.
			viewPager.setCurrentItem(1);
		}
	}

	public void hideLockScreen() {  
		// The keeper activity is finished even when the window is not showing.
		LockerKeepActivity.finishKeeper();
		
		if(locked){
			
			WeatherManager.removeListener(this);
			
			// The window manager is fetched again before removal; any error from removeView, such
			// as a view that is not attached, is ignored.
			mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);  
			try {
				mWindowManager.removeView(lockView);
			}catch(Exception exc) {
				
			}
			locked = false;
			keyguardState.hide();
		}
		
    }
	
	private boolean locked;
    
    /**
     * The action is posted first and the hide 200 ms after it, so the action starts while the lock
     * window is still up.
     */
    public void runOnLockScreen(final Runnable run) {
    	mHandler.post(run);
    	mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				hideLockScreen();
			}
		}, 200);
	}
    
    public void runAfterUnlock(final Runnable run) {
    	// With a password set, the action is held by the controller and the pager moves to page 0;
    	// the page listener then calls onKeyguardDismissed there, and the action runs later.
    	// Without one, it runs at once and the lock hides.
    	if(LockPasswordUtils.isSecurityEnabled()){
			cardController.setPendingAction(run);
			resetLockView();
			showLeftPage();
		}else{	
			runOnLockScreen(run);
		}
	}
    
    /**
     * Returns true for any non-null view and adds it only if it is not already a direct child of
     * the container, so calling it twice adds it once.
     */
    public boolean addContentView(View view){
		if(view != null){
			boolean found = false;
			int count = windowContainer.getChildCount();
			
			for(int i=0;i<count;i++){
				if(windowContainer.getChildAt(i) == view){
					found = true;
					break;
				}
			}
			
			if(!found) windowContainer.addView(view);
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns true only when the view was a direct child and has been removed; null returns false.
	 */
	public boolean removeContentView(View view){
		if(view != null){
			boolean found = false;
			int count = windowContainer.getChildCount();
			
			for(int i=0;i<count;i++){
				if(windowContainer.getChildAt(i) == view){
					found = true;
					break;
				}
			}
			
			if(found) windowContainer.removeView(view);
			
			return found;
		}
		
		
		return false;
	}
    
    
    /**
     * Clears every window stacked in the container and shows the bottom handle again.
     */
    public void resetLockView(){
    	windowContainer.removeAllViews();
    	bottomLine.setVisibility(View.VISIBLE);
    }
    
    public void startActivity(final Intent intent) {
    	if(intent != null) {
    		// NEW_TASK is needed to start an activity from a context that is not an activity; the
    		// launch goes through the keeper after any unlock.
    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	runAfterUnlock(new Runnable() {
				
				@Override
				public void run() {
					LockerKeepActivity.launchThroughKeeper(intent);
				}
			});
    	}
	}
   
    public void showLeftPage() {

    	viewPager.setCurrentItem(0, true);
	}
    
    public void showMainPage(){
    	viewPager.setCurrentItem(1, true);
    }
    
	int screenHeight;
	
	private int screenWidth;
	
	float touchStartY;
    
    /**
     * On API 17 and up, getRealSize includes the system bars; older devices use the display's
     * height and width without them.
     */
    private void initWindowParams() {
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);  
        
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			Point point = new Point();
			mWindowManager.getDefaultDisplay().getRealSize(point);
			screenHeight = point.y;
			screenWidth = point.x;
        }else {
        	screenHeight = mWindowManager.getDefaultDisplay().getHeight();
        	screenWidth = mWindowManager.getDefaultDisplay().getWidth();
        }
        
        lockParams = new LayoutParams();  
        
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {//set system ui invisible 
			int flags = 0;  
			if (Build.VERSION.SDK_INT >= 16) flags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;  
			if (Build.VERSION.SDK_INT >= 19) flags |= 0x00000200 | 0x00001000; 
			lockParams.systemUiVisibility |= flags; 
			}
        
        // TYPE_TOAST is chosen only when a navigation bar exists and the SDK is above 18; every
        // other case uses TYPE_SYSTEM_ALERT.
        if(AppUtils.hasNavigationBar(LockerApp.instance) && (Build.VERSION.SDK_INT > 18)){  
        	lockParams.type = LayoutParams.TYPE_TOAST;  
        }else{
        	lockParams.type = LayoutParams.TYPE_SYSTEM_ALERT;  
        }
        
        lockParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        lockParams.flags =LayoutParams.FLAG_DISMISS_KEYGUARD  
                               | LayoutParams.FLAG_SHOW_WHEN_LOCKED  
                               |  LayoutParams.FLAG_FULLSCREEN  
                               |  LayoutParams.FLAG_LAYOUT_NO_LIMITS;  
        
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			lockParams.flags |= LayoutParams.FLAG_HARDWARE_ACCELERATED; 
        }
        
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        	lockParams.flags |= LayoutParams.FLAG_TRANSLUCENT_STATUS; 
			lockParams.flags |= LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;  
        }
        
        // Anchored bottom-right, but with MATCH_PARENT on both sides the window fills the screen.
        lockParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;  
        
        lockParams.width = LayoutParams.MATCH_PARENT;
        
        lockParams.height = LayoutParams.MATCH_PARENT; 
        
        lockParams.format = PixelFormat.RGBA_8888;
        
        // The pager must exist before the camera handle's listener can call setScrollable on it.
        initViewPager();
        
        slideView.findViewById(R.id.lk_small_camera).setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Paging is turned off while the camera handle is dragged, so the drag does
					// not also turn the page.
					setScrollable(false);
					touchStartY = event.getRawY();
					break;

				case MotionEvent.ACTION_UP:
					// A swipe up past a quarter of the screen opens the camera. Example: screen
					// 1920, slide 480, drag to -600: the view moves by 600-1920 = -1320 over
					// (1920-600)/1920*500, about 343 ms. The division is float because offset is
					// float.
					int slide = screenHeight/4;
					float rawY = event.getRawY();
					float offset = rawY - touchStartY;
					if(offset < -slide){
						TranslateAnimation animation = new TranslateAnimation(0, 0, 0, Math.abs(offset) - screenHeight);
						animation.setInterpolator(new AccelerateInterpolator());
						float dur = (screenHeight - Math.abs(offset))/screenHeight;
						if(dur < 0) dur = 0;
						// setFillAfter keeps the content off screen after the slide, and the
						// camera swipe end is reported 500 ms after it finishes.
						animation.setDuration((long) (dur* 500));
						animation.setFillAfter(true);
						animation.setAnimationListener(new AnimationEndAdapter() {
							
							public void onAnimationEnd(android.view.animation.Animation animation) {
								super.onAnimationEnd(animation);
								
								mHandler.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										intentHelper.onCameraSwipeEnd();
									}
								}, 500);
							}
						});
						contentView.startAnimation(animation);
						
						intentHelper.launchCamera();
					}else {
						// Under 10 px of travel counts as a tap and plays the lift animation. A
						// longer short swipe springs back: a drag of -300 on a 1920 screen
						// animates down 300 px in about 156 ms, then resets translation and plays
						// the fall animation.
						if(Math.abs(offset) < 10){
							Animation liftAnimation = AnimationUtils.loadAnimation(mContext, R.anim.lk_screen_anim);
							contentView.startAnimation(liftAnimation);
							ViewHelper.setTranslationY(contentView, 0);
							setScrollable(true);
						}else{
							TranslateAnimation animation = new TranslateAnimation(0, 0, 0, Math.abs(offset));
							animation.setInterpolator(new AccelerateInterpolator());
							animation.setDuration((long) (Math.abs(offset)/screenHeight * 1000));
							animation.setAnimationListener(new AnimationEndAdapter(){
								
								public void onAnimationEnd(android.view.animation.Animation animation) {
									super.onAnimationEnd(animation);
									ViewHelper.setTranslationY(contentView, 0);
									Animation fallAnimation = AnimationUtils.loadAnimation(mContext, R.anim.lk_screen_fall_down);
									contentView.startAnimation(fallAnimation);
								}
							});
							contentView.startAnimation(animation);
							setScrollable(true);
						}
					}
					break;

				case MotionEvent.ACTION_MOVE:
					rawY = event.getRawY();
					offset = rawY - touchStartY;
					// Only upward drags move the content; a downward drag pins it to the slide
					// view's Y.
					if(offset < 0){
						ViewHelper.setTranslationY(contentView, offset);
					}else{
						ViewHelper.setTranslationY(contentView, ViewHelper.getY(slideView));
					}
					break;

				default:
					break;
				}
				return true;
			}
		});
    }
	
    public void showFilterView() {
        filterParams = new LayoutParams();
        filterParams = new LayoutParams();  
        
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {//set system ui invisible 
			int flags = 0;  
			if (Build.VERSION.SDK_INT >= 16) flags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;  
			if (Build.VERSION.SDK_INT >= 19) flags |= 0x00000200 | 0x00001000; 
			filterParams.systemUiVisibility |= flags; 
			}
        
        filterParams.type = LayoutParams.TYPE_SYSTEM_OVERLAY;  
        filterParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        filterParams.flags =LayoutParams.FLAG_DISMISS_KEYGUARD  
                               |  LayoutParams.FLAG_SHOW_WHEN_LOCKED  
                               |  LayoutParams.FLAG_FULLSCREEN  
                               |  LayoutParams.FLAG_LAYOUT_NO_LIMITS;  
        
        // Not focusable and not touchable, so the overlay only draws and all input goes to the
        // windows below it.
        filterParams.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;
        filterParams.flags |= LayoutParams.FLAG_NOT_TOUCHABLE;
        filterParams.flags |= LayoutParams.FLAG_NOT_TOUCH_MODAL;
        filterParams.flags |= LayoutParams.FLAG_LAYOUT_IN_SCREEN;
    	filterParams.flags |= LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        filterParams.flags |= LayoutParams.FLAG_HARDWARE_ACCELERATED; 
        
        filterParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        
        filterParams.width = LayoutParams.MATCH_PARENT;
        filterParams.height = LayoutParams.MATCH_PARENT; 
        
        filterParams.format = PixelFormat.RGBA_8888;
        
        // Each call inflates a new filter view; filterShown becomes true only if addView succeeds.
        filterView = LayoutInflater.from(mContext).inflate(R.layout.lk_screen_filter, null);
        
        try {
			mWindowManager.addView(filterView, filterParams);
			filterShown = true;
		}catch (SecurityException e) {
			
		}
    }
    
    public void hideFilterView() {
    	try {
			// Any removal error is ignored, and filterShown stays true when removal fails.
			mWindowManager.removeView(filterView);
			filterShown  = false;
		}catch (Exception exc) {
		}
	}
    
    private boolean filterShown;
    
    public boolean isFilterShowing() {
    	return filterShown;
    }
    
    public boolean startIntentIfResolvable() {
    	Intent intent = intentHelper.createCameraIntent();
    	// The camera intent is started only when some activity resolves it, and the caller learns
    	// which case happened.
    	boolean resolvable = intent.resolveActivity(LockerApp.instance.getPackageManager()) != null;
    	if (resolvable) {
    		startActivity(intent);
    	}
		return resolvable;
	}
    
    HealthChargeSlideView slideView;
    View contentView;
    private ImageView settingsButton;
    private View bottomLine;
    LockScreenMenuView menuView;
    private CardListDrawerView cardDrawer;
    CardListView cardListView;
    private LayoutParams lockParams = null;  
    private LayoutParams filterParams = null;
    
    private WallpaperView wallpaperView;
    
    private String wallpaperKey;
    private Bitmap wallpaperBitmap;
    
    /**
     * True within 5000 ms of lastActiveTime, on the same elapsedRealtime clock.
     */
    final boolean wasRecentlyTouched() {
    	return SystemClock.elapsedRealtime() - lastActiveTime < 5000;
    }
    
    final void refreshWallpaper(boolean alarm) {
    	String wallpaperString = WallpaperProvider.getWallpaperKey();
    	// Reloads when forced or when the key differs. The key is stored only when a bitmap loads,
    	// so a failed load is tried again next time. Each reload posts another forced refresh a
    	// day later.
    	if (alarm || !StringUtils.equals(wallpaperString, wallpaperKey)) {
            wallpaperBitmap = WallpaperProvider.loadWallpaper();
            if (wallpaperBitmap != null) {
                wallpaperView.setImageBitmap(wallpaperBitmap);
                wallpaperKey = wallpaperString;
            }
            
            LockerApp.postOnMainThreadDelayed(new Runnable() {
				
				@Override
				public void run() {
					refreshWallpaper(true);
				}
			}, MILLS_IN_DAY);
        }
    }
    
    public boolean isLocked() {
    	return locked;
	}
    
    private void initViewPager(){
    	// Built once. Page 0 is an empty frame given to the controller, and page 1 is the slide
    	// view.
    	if(viewPager == null){
			viewPager = (LockViewPager)lockView.findViewById(R.id.lock_viewpager);
			
			pagerAdapter = new ViewPagerAdapter(this);
			
			ViewGroup left = new FrameLayout(mContext);
			left.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
			
			pagerAdapter.views.add(left);
			
			cardController = new LockContainerController(left);
			
			pagerAdapter.views.add(slideView);
			
			viewPager.setAdapter(pagerAdapter);
			
			viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				
				boolean pendingReset;
				
				@Override
				public void onPageScrollStateChanged(int state) {
					// Reacts only when scrolling settles. Landing on page 0 dismisses the keyguard
					// content and marks a reset; the next settle on page 1 resets the controller
					// once.
					if(state == ViewPager.SCROLL_STATE_IDLE){
						if(viewPager.getCurrentItem() == 0){
							pendingReset = true;
							cardController.onKeyguardDismissed();
							slideView.setPageActive(false);
						}else{
							if(pendingReset){
								pendingReset = false;
								cardController.reset();
							}
						}
					}
				}
			});
			
			viewPager.setCurrentItem(1);
		}
    }
    
    public void setScrollable(boolean scrollable) {
    	viewPager.setScrollable(scrollable);
	}
    
    public void resetSlideView() {
    	slideView.reset();
	}
    
    public String getWallpaperKey() {
        return wallpaperKey;
    }
    
    public Bitmap getWallpaperBitmap() {
        return wallpaperBitmap;
    }

	public void setBottomLineVisible(boolean visible) {
		bottomLine.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
    
    /**
     * Set at field initialization, before the constructor body that uses it.
     */
    Context mContext = LockerApp.instance;
    
    private long screenOnTime;
    long lastActiveTime;
}
