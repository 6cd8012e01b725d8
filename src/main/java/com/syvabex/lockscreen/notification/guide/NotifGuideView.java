/*
 * Inflates the notification-access guide card, fills up to four icon slots with icons of installed
 * apps from a fixed package list, and exposes hooks for its open and later buttons. showSuccess
 * swaps the guide panel for the success panel and starts the CheckMarkView animation. The static
 * shouldShowGuide decides when the card may appear, based on screen size (cached for the process),
 * SDK support, whether access is already granted, a limit of three showings, a 24-hour gap and the
 * local hour.
 */
package com.syvabex.lockscreen.notification.guide;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syvabex.lockscreen.LockerPrefs;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.notification.NotificationCache;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

public class NotifGuideView extends FrameLayout {

	// 全局缓存
	private static AtomicBoolean largeScreen;

	// 用于检查是否安装了聊天类应用
	public static final String[] chatAppPackages = { "com.whatsapp", // WhatsApp
			"com.facebook.katana", // Facebook
			"com.facebook.orca", // Messenger
			"com.tencent.mm", // 微信
			"jp.naver.line.android", // LINE
			"com.android.mms", // 彩信
			"com.twitter.android", // Twitter
			"com.skype.raider", // Skype
			"com.instagram.android", // instagram
			"com.kakao.talk", // Kakao Talk
			"com.tencent.mobileqqi", // QQ国际版
			"com.tencent.mobileqq", // QQ
			"com.renren.xiaonei.android", // 人人
			"com.sonyericsson.androidapp.microblog", // 索尼爱微博
	};

	/**
	 * These are the four image slots, and the found apps fill them in this order.
	 */
	private static final int[] iconViewIds = { R.id.iv_icon1, R.id.iv_icon2,
			R.id.iv_icon3, R.id.iv_icon4 };

	public NotifGuideView(Context context) {
		super(context);
		init();
	}

	public NotifGuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.view_notif_guide, this);
		loadAppIcons();
	}

	/**
	 * Walks the package list in order, and each package whose icon lookup succeeds fills the next
	 * slot and makes it visible. A package that is not installed throws NameNotFoundException,
	 * which is ignored, so its slot is not used. Slots left unfilled keep whatever visibility the
	 * layout gives them.
	 */
	private void loadAppIcons() {
		PackageManager pm = getContext().getPackageManager();
		Drawable icon;
		ImageView ivIcon;
		int index = 0;
		for (String packageName : chatAppPackages) {
			// Stops once all four slots are taken; e.g. if the first five packages are installed,
			// only the first four are shown.
			if (index >= iconViewIds.length) {
				break;
			}
			try {
				icon = pm.getApplicationIcon(packageName);
				if (icon != null) {
					ivIcon = (ImageView) findViewById(iconViewIds[index]);
					ivIcon.setImageDrawable(icon);
					ivIcon.setVisibility(View.VISIBLE);
					index++;
					if (index >= chatAppPackages.length) {
						break;
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
	}

	public void setOnCloseBtClickListener(OnClickListener listener) {
		findViewById(R.id.bt_later).setOnClickListener(listener);
	}

	public void setOnOpenBtClickListener(OnClickListener listener) {
		findViewById(R.id.bt_open).setOnClickListener(listener);
	}

	/**
	 * view_guide is made INVISIBLE rather than GONE, so it still takes up layout space while the
	 * success panel shows.
	 */
	public void showSuccess() {
		findViewById(R.id.view_guide).setVisibility(View.INVISIBLE);
		findViewById(R.id.view_success).setVisibility(View.VISIBLE);
		((CheckMarkView) findViewById(R.id.view_check_mark)).start();
	}

	/**
	 * 是否应该显示提示通知访问权限的界面
	 */
	public static boolean shouldShowGuide(Context context) {
		// 仅在特定分辨率的手机上显示
		if (largeScreen == null) {
			// Measured on the first call only; the result is stored statically and reused by every
			// later call in the process.
			DisplayMetrics metrics = new DisplayMetrics();
			((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getMetrics(metrics);
			// Either dimension is enough: 480x320 passes on width and 320x800 on height, but
			// 320x480 fails both.
			largeScreen = new AtomicBoolean(metrics.widthPixels >= 480
					|| metrics.heightPixels >= 800);
		}
		if (largeScreen.get()) {
			// 仅在通知栏支持的情况下显示
			if (!NotificationCache.getInstance(context).isSdkSupported()) {
				return false;
			}
			// 已经开启访问权限,则不再显示
			if (NotificationCache.getInstance(context).isFeatureEnabled()) {
				return false;
			}
			// 如果已经展示了3次，则不再进行展示
			if (LockerPrefs.getNotificationGuideViewShowCount() >= 3) {
				// The count is only read here, so whatever shows the card must increase it for
				// this limit to take effect.
				return false;
			}
			// 如果距离上次展示不足24小时，则不再进行展示
			long interval = System.currentTimeMillis()
					- LockerPrefs.getNotifGuideCardShowTime();
			// Only a positive interval under 24 hours blocks the card; a stored time later than
			// now gives a negative interval and does not block.
			if (interval > 0 && interval < 24 * 60 * 60 * 1000) {
				return false;
			}
			// 只在7点钟到晚22点之间显示
			int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			// Hours 7 through 21 pass; times from 22:00 up to 06:59 are rejected.
			if (hour < 7 || hour >= 22) {
				return false;
			}
			return true;
		}
		return false;
	}

}
