/*
 * Shows a full-screen pager of wallpapers and lets the user set one as the lock-screen wallpaper
 * or download it. The intent picks the list: type 100 uses files on the device, and any other type
 * uses the list WallpaperRequester holds for that type. The intent also gives the starting index.
 * Three WallpaperView objects are reused by page index modulo 3. Each time a page is shown, its
 * image is loaded into its slot, and the load-complete callback compares the image with the paths
 * stored in LockerPrefs to choose the set button's label and enabled state and the download icon.
 * A click copies the bitmap out of the current slot and records its path in LockerPrefs.
 */
package com.syvabex.lockscreen.wallpaper;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.LockerPrefs;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.UsageStats;
import com.syvabex.lockscreen.base.BaseSetSystemUiHideActivity;
import com.syvabex.lockscreen.sysutil.DeviceUtil;
import com.syvabex.lockscreen.sysutil.ToastUtils;
import com.syvabex.lockscreen.ui.CommonActionBar;
import com.syvabex.lockscreen.ui.CustomFontTextView;
import com.syvabex.lockscreen.ui.DuProgressBar;
import com.syvabex.lockscreen.ui.WallpaperView;
import com.syvabex.lockscreen.wallpaper.clip.WeatherTimeView;
import com.syvabex.lockscreen.wallpaper.requester.ListResponseData;
import com.syvabex.lockscreen.wallpaper.requester.WallpaperRequester;
import com.syvabex.lockscreen.weather.WeatherUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WallPagerPreViewActivity extends BaseSetSystemUiHideActivity implements View.OnClickListener {

	ImageView preButton, nextButton, downloadButton;
	/**
	 * mIndex is the first page to show. mType selects the source list; it defaults to 4 when the
	 * intent has no type, and 100 means device files.
	 */
	int mIndex, mType;
	ViewPager viewPager;
	CustomFontTextView setButton;
	CommonActionBar actionBar;
	DuProgressBar loadingBar;
	View rightLayout;
	WallpaperRequester wallpaperRequester;
	/**
	 * Only one of these two lists is filled, depending on mType; the other stays an empty list.
	 * Page positions index straight into whichever one is in use.
	 */
	List<ListResponseData.WallpaperInfo> wallpaperInfos = new ArrayList<ListResponseData.WallpaperInfo>();
	List<Map<String, Object>> localWallpapers = new ArrayList<Map<String, Object>>();

	/**
	 * A page reaches its view as wallpaperViews[page % 3]. For example, pages 1 and 4 share
	 * wallpaperViews[1].
	 */
	WallpaperView[] wallpaperViews;
	private WallpaperPagerAdapter pagerAdapter;
	private WeatherTimeView weatherView;
	/**
	 * Reloaded from the pager at the start of every click, so button actions act on the visible
	 * page.
	 */
	private int currentPosition = 0;
	boolean pageEnabled = true;
	View buttonBar, leftRightBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lk_wallpaper_preview_layout);
		
		leftRightBar = findViewById(R.id.left_right_bar);
		buttonBar = findViewById(R.id.btn_bar);
		mIndex = getIntent().getIntExtra("extra_wallpaper_index", 0);
		mType = getIntent().getIntExtra("extra_wallpaper_type", 4);
		preButton = (ImageView) findViewById(R.id.pre_btn);
		loadingBar = (DuProgressBar) findViewById(R.id.image_loading);
		downloadButton = (ImageView) findViewById(R.id.download_btn);
		rightLayout = (View) findViewById(R.id.lk_right_layout);
		rightLayout.setOnClickListener(this);
		// type 100: wallpapers stored on the device
		if(mType == 100){
			localWallpapers = WallpaperProvider.getLocalWallpapers();
			// Theme wallpapers follow the local ones, so positions past the local entries refer to
			// theme wallpapers.
			localWallpapers.addAll(WallpaperProvider.getThemeWallpapers());
			// Device files have nothing to download, so the download controls are hidden for this
			// type.
			rightLayout.setVisibility(View.GONE);
			downloadButton.setVisibility(View.GONE);
		}else{
			wallpaperRequester = WallpaperRequester.getInstance();
			wallpaperInfos = wallpaperRequester
					.getWallpapers(mType);
		}
		actionBar = (CommonActionBar) findViewById(R.id.actionbar);
		actionBar.setOnLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setButton = (CustomFontTextView) findViewById(R.id.set_btn);
		setButton.setOnClickListener(this);
		
		// The first page has no previous page, so its button starts hidden.
		if (mIndex == 0) {
			preButton.setVisibility(View.INVISIBLE);
		}
		preButton.setOnClickListener(this);
		nextButton = (ImageView) findViewById(R.id.next_btn);
		nextButton.setOnClickListener(this);

		weatherView = (WeatherTimeView) findViewById(R.id.lockcontentview);
		weatherView.setWeather(WeatherUtils.getCurrentWeather());

		// With nothing to show, onCreate returns before the pager and views are built. viewPager
		// and wallpaperViews then stay null, and onClick checks for that.
		if ((wallpaperInfos == null || wallpaperInfos.size() <= 0)
				&& (localWallpapers == null || localWallpapers.size() <= 0)) {
			return;
		}

		wallpaperViews = new WallpaperView[3];
		for (int i = 0; i < wallpaperViews.length; i++) {
			WallpaperView view = new WallpaperView(this);
			wallpaperViews[i] = view;
		}

		pagerAdapter = new WallpaperPagerAdapter(this);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(pagerAdapter);
		// The page-change listener is attached further down, so selecting the start page here does
		// not load it. The explicit load below covers the start page.
		viewPager.setCurrentItem(mIndex);
		DeviceUtil.loadImage(
				(mType == 100) ? "file://"
						+ localWallpapers.get(mIndex).get("fPath").toString()
						: wallpaperInfos.get(mIndex).getImg(),
				wallpaperViews[mIndex % wallpaperViews.length].getImageView(),
				new ImageLoadingListener() {

					@Override
					public void onLoadingCancelled(String imgUrl,
							View view) {
					}

					@Override
					public void onLoadingStarted(String imgUrl,
							View view) {
						// The slot stays hidden and the set button disabled until the load
						// finishes, so no half-loaded view can be captured as the wallpaper.
						wallpaperViews[mIndex % wallpaperViews.length]
								.setVisibility(View.INVISIBLE);
						loadingBar.setVisibility(View.VISIBLE);
						downloadButton.setImageResource(R.drawable.lk_downloaded_btn);
						setButton.setEnabled(false);
					}

					@Override
					public void onLoadingComplete(String imgUrl,
							View view,
							Bitmap bitmap) {
						loadingBar.setVisibility(View.INVISIBLE);
						rightLayout.setVisibility(View.VISIBLE);
						wallpaperViews[mIndex % wallpaperViews.length]
								.setVisibility(View.VISIBLE);
						if (mType != 100) {
							// A remote image counts as the current wallpaper when the stored
							// origin path contains its image string. Entries are saved as the
							// image string followed by the local file path.
							if (LockerPrefs.getWallpaperOrigenPath().contains(
									wallpaperInfos.get(mIndex).getImg())) {
								downloadButton.setImageResource(R.drawable.lk_downloaded_btn);
								setButton
										.setText(R.string.lk_wallpaper_selected_btn_txt);
								setButton.setEnabled(false);
							} else {
								downloadButton.setVisibility(View.VISIBLE);
								if (LockerPrefs.getWallpaperDownloadPath()
										.contains(
												wallpaperInfos.get(mIndex)
														.getImg())) {
									downloadButton.setImageResource(R.drawable.lk_downloaded_btn);
								} else {
									downloadButton.setImageResource(R.drawable.lk_download_btn);
								}
								setButton
										.setText(R.string.lk_set_as_locker_wallpaper);
								setButton.setEnabled(true);
							}
						} else {
							rightLayout.setVisibility(View.GONE);
							// Java groups this as A || ((B || C) && mIndex == 0). For example,
							// with an empty stored path, page 0 shows as selected. With the same
							// empty path, page 2 is enabled unless its "fPath" equals the stored
							// value.
							if (localWallpapers
									.get(mIndex)
									.get("fPath")
									.toString()
									.equals(LockerPrefs
											.getWallpaperOrigenPathForMine())
									|| (LockerPrefs
											.getWallpaperOrigenPathForMine()
											.equals("") || LockerPrefs
											.getWallpaperOrigenPathForMine()
											.contains("defaultwallpager"))
									&& mIndex == 0) {
								setButton
										.setText(R.string.lk_wallpaper_selected_btn_txt);
								setButton.setEnabled(false);
							} else {
								setButton
										.setText(R.string.lk_set_as_locker_wallpaper);
								setButton.setEnabled(true);
							}
						}
					}

					@Override
					public void onLoadingFailed(String imgUrl,
							View view,
							FailReason failReason) {
						// On failure the slot stays hidden and the set button stays disabled from
						// onLoadingStarted; only the spinner is cleared and a toast is shown.
						loadingBar.setVisibility(View.INVISIBLE);
						ToastUtils
								.showToastRes(LockerApp.instance,
										R.string.lk_wallpaper_fail_toast);
					}
				});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (mType != 100) {
					// Counted only for remote lists, on every page change.
					UsageStats.reportNumber("wdk", "wds", 1);
				}
				// Hides the previous button on the first page and shows it again on any later
				// page.
				if (position == 0) {
					preButton.setVisibility(View.INVISIBLE);
				} else if (preButton.getVisibility() == View.INVISIBLE) {
					if (position != 0) {
						preButton.setVisibility(View.VISIBLE);
					}
				}

				// Copied into a final local so the anonymous listener below can use the page
				// index.
				final int page = position;
				String url = null;

				if (mType == 100) {
					url = "file://" + localWallpapers.get(page).get("fPath").toString();
				} else if (page < wallpaperInfos.size()) {
					url = wallpaperInfos.get(page).getImg();
				}

				if (url != null) {
					DeviceUtil
							.loadImage(
									url,
									wallpaperViews[page
											% wallpaperViews.length]
											.getImageView(),
									new ImageLoadingListener() {

										@Override
										public void onLoadingCancelled(
												String imgUrl,
												View view) {
										}

										@Override
										public void onLoadingStarted(
												String imgUrl,
												View view) {
											wallpaperViews[page % wallpaperViews.length]
													.setVisibility(View.INVISIBLE);
											loadingBar
													.setVisibility(View.VISIBLE);
											// The download area is hidden while loading and shown
											// again by onLoadingComplete.
											rightLayout.setVisibility(View.GONE);
											setButton.setEnabled(false);
										}

										@Override
										public void onLoadingFailed(
												String imgUrl,
												View view,
												FailReason failReason) {
											loadingBar
													.setVisibility(View.INVISIBLE);
											ToastUtils
													.showToastRes(LockerApp.instance,
															R.string.lk_wallpaper_fail_toast);
										}

										@Override
										public void onLoadingComplete(
												String imgUrl,
												View view,
												Bitmap bitmap) {
											loadingBar
													.setVisibility(View.INVISIBLE);
											rightLayout
													.setVisibility(View.VISIBLE);
											wallpaperViews[page
													% wallpaperViews.length]
													.setVisibility(View.VISIBLE);
											if (mType != 100) {
												if (LockerPrefs
														.getWallpaperOrigenPath()
														.contains(
																wallpaperInfos
																		.get(page)
																		.getImg())) {
													downloadButton
															.setImageResource(R.drawable.lk_downloaded_btn);
													setButton
															.setText(R.string.lk_wallpaper_selected_btn_txt);
													setButton
															.setEnabled(false);
												} else {
													downloadButton.setVisibility(View.VISIBLE);
													if (LockerPrefs
															.getWallpaperDownloadPath()
															.contains(
																	wallpaperInfos
																			.get(page)
																			.getImg())) {
														downloadButton
																.setImageResource(R.drawable.lk_downloaded_btn);
													} else {
														// The icon change and, below, the re-enabling of the
														// set button are posted to run 50 ms later on the UI
														// thread instead of right away.
														downloadButton
																.postDelayed(
																		new Runnable() {
																			@Override
																			public void run() {
																				downloadButton
																						.setImageResource(R.drawable.lk_download_btn);
																			}
																		},
																		50);
													}
													setButton
															.setText(R.string.lk_set_as_locker_wallpaper);
													setButton
															.postDelayed(
																	new Runnable() {
																		@Override
																		public void run() {
																			setButton
																					.setEnabled(true);
																		}
																	},
																	50);
												}
											} else {
												rightLayout
														.setVisibility(View.GONE);
												// A device page is selected when the stored path is
												// empty and this is page 0, or when its "fPath"
												// equals the stored path. Unlike the first-load
												// check, this test does not look for
												// "defaultwallpager".
												if ((LockerPrefs
														.getWallpaperOrigenPathForMine()
														.equals("") && page == 0)
														|| localWallpapers
																.get(page)
																.get("fPath")
																.toString()
																.equals(LockerPrefs
																		.getWallpaperOrigenPathForMine())) {
													setButton
															.setText(R.string.lk_wallpaper_selected_btn_txt);
													setButton
															.setEnabled(false);
												} else {
													setButton
															.setText(R.string.lk_set_as_locker_wallpaper);
													setButton.setEnabled(true);
												}
											}
										}
									});
				}
			}

			@Override
			public void onPageScrolled(int position,
					float positionOffset, int positionOffsetPixels) {
				
				// The next button is shown on every scroll callback and hidden again at the last
				// page. For example, with 5 remote items, position 4 hides it and also snaps the
				// pager back to page 4.
				nextButton.setVisibility(View.VISIBLE);
				if(mType != 100){
					if (position == wallpaperInfos.size() - 1) {
						nextButton.setVisibility(View.INVISIBLE);
						viewPager.setCurrentItem(wallpaperInfos.size() - 1);
					}
					
				}else{
					if(position == localWallpapers.size() - 1){
						nextButton.setVisibility(View.INVISIBLE);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Applies one visibility to all controls together. The download area is left alone for device
	 * wallpapers because it stays hidden there.
	 */
	final void setBarsVisibility(int visibility) {
		preButton.setVisibility(visibility);
		nextButton.setVisibility(visibility);
		actionBar.setVisibility(visibility);
		setButton.setVisibility(visibility);
		if(mType != 100){
			rightLayout.setVisibility(visibility);
		}
	}

	@Override
	public void onClick(View v) {
		// If onCreate returned early, the pager is looked up again and the screen finishes when it
		// is missing. A null wallpaperViews means the pager was never filled, so no action
		// applies.
		if (viewPager == null) {
			viewPager = (ViewPager) findViewById(R.id.viewPager);
			if (viewPager == null) {
				finish();
			}
		}
		if (wallpaperViews == null) {
			return;
		}
		currentPosition = viewPager.getCurrentItem();
		switch (v.getId()) {
		case R.id.pre_btn:
			if (currentPosition == 0) {
				return;
			}
			currentPosition = currentPosition - 1;
			viewPager.setCurrentItem(currentPosition, true);
			break;
		case R.id.next_btn:
			// No upper bound is checked here; ViewPager clamps an index past the last page.
			currentPosition = currentPosition + 1;
			viewPager.setCurrentItem(currentPosition, true);
			break;

		case R.id.set_btn:
			// The wallpaper is taken from what the current slot's image view has drawn. If no
			// bitmap is available, nothing is saved, but the screen still finishes.
			Bitmap bitmap = DeviceUtil.getViewBitmap(wallpaperViews[currentPosition
					% wallpaperViews.length].getImageView());
			if (bitmap != null) {
				if (mType != 100) {

					String wallpaperDownPath = LockerPrefs
							.getWallpaperDownloadPath();
					// The download list is a comma-separated string whose entries are the image
					// string U followed by the saved file path P.
					if (wallpaperDownPath.contains(wallpaperInfos.get(
							currentPosition).getImg())) {
						String[] paths = LockerPrefs.getWallpaperDownloadPath()
								.split(",");
						String temp = null;
						if (paths.length > 0) {
							for (int i = 0; i < paths.length; i++) {
								if (paths[i].contains(wallpaperInfos.get(
										currentPosition).getImg())) {
									// Removing U from a matching entry U+P leaves P, the local
									// copy. If several entries match, the last one wins.
									temp = paths[i].replace(wallpaperInfos.get(
											currentPosition).getImg(), "");

								}
							}
						}
						if (!TextUtils.isEmpty(temp)) {
							// The local copy becomes the lock wallpaper, and U+P is recorded as
							// the origin, so later checks can find U in it.
							LockerPrefs.setWallpaperFilePath(temp);
							ToastUtils.showToastRes(LockerApp.instance,
									R.string.lk_wallpaper_success_toast);
							LockerPrefs.setWallpaperOrigenPathForMine(temp);
							LockerPrefs.setWallpaperOrigenPath(wallpaperInfos
									.get(currentPosition).getImg()
									+ temp);
						}
					} else {
						// If the image was never downloaded, the bitmap is saved now as a
						// wallpaper, and U+P is recorded both as the origin and in the download
						// list.
						String temp = WallpaperProvider.saveWallpaperBitmap(bitmap,
								false);
						if (!TextUtils.isEmpty(temp)) {
							LockerPrefs.setWallpaperOrigenPath(wallpaperInfos
									.get(currentPosition).getImg()
									+ temp);
							LockerPrefs.appendWallpaperDownloadPath(wallpaperInfos
									.get(currentPosition).getImg()
									+ temp);
						}
					}

					UsageStats.reportNumber("wdk", "wdsc", 1);
				} else {
					// Device wallpapers are used directly from their "fPath", with no copy made.
					LockerPrefs.setWallpaperFilePath(localWallpapers
							.get(currentPosition).get("fPath").toString());
					LockerPrefs
							.setWallpaperOrigenPathForMine(localWallpapers
									.get(currentPosition).get("fPath")
									.toString());
					ToastUtils.showToastRes(LockerApp.instance,
							R.string.lk_wallpaper_success_toast);
				}

			}
			
			// The screen closes after a set click whether or not anything was saved.
			finish();
			break;
		case R.id.lk_right_layout:
			// The download area is hidden for type 100, so this branch works on wallpaperInfos. An
			// image already in the download list is not saved twice.
			if (LockerPrefs.getWallpaperDownloadPath().contains(
					wallpaperInfos.get(currentPosition).getImg())) {
				ToastUtils
						.showToastRes(LockerApp.instance,
								R.string.lk_wallpaper_downloaded_toast);
				return;
			}
			Bitmap bitmap1 = DeviceUtil.getViewBitmap(wallpaperViews[currentPosition
					% wallpaperViews.length].getImageView());
			if (bitmap1 != null) {
				// saveBitmap only stores a copy; unlike the set action, it does not record an
				// origin path.
				String temp = WallpaperProvider.saveBitmap(bitmap1, false);
				if (!TextUtils.isEmpty(temp)) {
					LockerPrefs
							.appendWallpaperDownloadPath(wallpaperInfos.get(
									currentPosition).getImg()
									+ temp);
					ToastUtils.showToastRes(this,
							R.string.lk_wallpaper_download_toast);
					downloadButton.setImageResource(R.drawable.lk_downloaded_btn);
					if (mType != 100) {
						UsageStats.reportNumber(
								"wdk", "wdc", 1);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(mType != 100){
			// Reports the same counter as a page change, so each return to this screen counts as a
			// view.
			UsageStats.reportNumber("wdk", "wds", 1);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the shared WallpaperRequester singleton whose list this screen read in onCreate.
		WallpaperRequester.getInstance().reset();
	}

}
