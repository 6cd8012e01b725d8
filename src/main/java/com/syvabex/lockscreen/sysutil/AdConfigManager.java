package com.syvabex.lockscreen.sysutil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.syvabex.lockscreen.UsageStats;
import com.syvabex.lockscreen.ad.AdMgr;

import java.util.LinkedList;
import java.util.List;

/**
 * Watches ACTION_BATTERY_CHANGED. The receiver is registered when the first listener of either
 * kind is added.
 */
public class AdConfigManager {

	private static AdConfigManager instance = null;

	private final List<BatteryListener2> mListeners = new LinkedList<BatteryListener2>();
	private final List<BatteryListener> chargeListeners = new LinkedList<BatteryListener>();
	private Context mContext;
	private AdConfigItem status;
	private AdConfigItem previousStatus;
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			onBatteryIntent(intent);
		}
	};

	private AdConfigManager(Context context) {
		mContext = context.getApplicationContext();
	}

	public static AdConfigManager getInstance(Context context) {
		if (instance == null) {
			synchronized (AdConfigManager.class) {
				if (instance == null) {
					instance = new AdConfigManager(context);
				}
			}
		}
		return instance;
	}

	private void start() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		// The battery broadcast is sticky, so registering returns the last reading right away.
		Intent stickyBroadcast = mContext.registerReceiver(receiver, filter);
		if (stickyBroadcast != null) {
			processIntent(stickyBroadcast);
		}
	}

	/**
	 * Adding the same listener twice has no effect. start() handles the sticky reading before l
	 * joins the list, so status is delivered to l below instead.
	 */
	public void addBatteryListener(BatteryListener2 l) {
		synchronized (mListeners) {
			registerIfNeeded();
			if (!mListeners.contains(l)) {
				mListeners.add(l);
			}
		}
		if (status != null) {
			l.onBatteryChanged(status);
		}
	}

	/**
	 * Charge listeners get no initial call, only later changes.
	 */
	public void addChargeListener(BatteryListener l) {
		synchronized (chargeListeners) {
			registerIfNeeded();
			if (!chargeListeners.contains(l)) {
				chargeListeners.add(l);
			}
		}
	}

	/**
	 * Neither list shrinks in this class, so the receiver is registered only once.
	 */
	private void registerIfNeeded() {
		if(mListeners.size() ==0 && chargeListeners.size() == 0) {
			start();
		}
	}

	private void notifyListeners(AdConfigItem item) {
		// A copy, so callbacks run without the lock and may add listeners.
		List<BatteryListener2> listeners = new LinkedList<BatteryListener2>();
		synchronized (mListeners) {
			listeners.addAll(mListeners);
		}

		for (BatteryListener2 l : listeners) {
			if (l != null) {
				l.onBatteryChanged(item);
			}
		}
	}

	final void onBatteryIntent(Intent intent) {
		processIntent(intent);
	}

	private void processIntent(Intent intent) {
		final AdConfigItem item = new AdConfigItem();

		item.level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		item.scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		item.plugType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
		item.status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);

		// level 45 with scale 50 gives 90. A scale below 1 uses level directly. percent is then
		// clamped to 0–100.
		item.rawPercent = item.scale < 1 ? item.level : (item.level * 100) / item.scale;
		if(item.rawPercent >=0 && item.rawPercent <= 100) {
			item.percent = item.rawPercent;
		} else if(item.rawPercent < 0) {
			item.percent = 0;
		} else if(item.rawPercent > 100) {
			item.percent = 100;
		}
		
		// The first reading has no previous one, so only notifyListeners fires.
		previousStatus = status;
		status = item;
		dispatchChanges();
		notifyListeners(item);
	}
	
	public AdConfigItem getStatus() {
		return status;
	}

	private void dispatchChanges() {
		if (status == null || previousStatus == null) {
			return;
		}
		// The charging change is handled before the level change. If both change and the level is
		// 100, the mode ends at 0.
		if (previousStatus.isCharging() != status.isCharging()) {
			UsageStats.reportStop();
			synchronized (chargeListeners) {
				AdMgr.setAdMode(status.isCharging() ? 2 : 1);
				for (BatteryListener cl : chargeListeners) {
					cl.onChargingChanged(status.isCharging());
				}
			}
		}
		if (previousStatus.level != status.level) {
			synchronized (chargeListeners) {
				// Fires when level changes to 100, not on every reading while it stays there.
				if (status.level == 100) {
					AdMgr.setAdMode(0);
					AppUtils.acquireTemporaryWakeLock();
				}
				for (BatteryListener cl : chargeListeners) {
					cl.onLevelChanged(status.level);
				}
			}
		}
	}
}
