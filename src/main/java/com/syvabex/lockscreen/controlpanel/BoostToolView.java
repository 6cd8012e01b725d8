/*
 * Drives a memory-boost widget with three children: a ring gauge showing the percentage of memory
 * in use, a spinning clean view, and a lightning image. A small state machine (IDLE, ENTER, BOOST)
 * is changed only through setState. setState stops the once-a-second gauge refresh outside IDLE,
 * restores it on return to IDLE when auto-refresh is on, and reports every change to the listener.
 * startBoost chains view animations through their end callbacks: gauge out, lightning in, clean
 * spin, lightning out and gauge back. The gauge then animates to the new usage and a toast reports
 * what was freed.
 */
package com.syvabex.lockscreen.controlpanel;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;
import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.sysutil.MemoryInfo;
import com.syvabex.lockscreen.sysutil.ToastUtils;
import com.syvabex.lockscreen.ui.chargingviews.AnimationEndAdapter;

import java.util.Random;

public class BoostToolView extends FrameLayout {

	/**
	 * IDLE is the only state in which setState leaves the periodic refresh running; ENTER covers
	 * the fill animation of enter() and BOOST the whole startBoost chain.
	 */
	enum State {
		IDLE, ENTER, BOOST
	}

	private State state = State.IDLE;
	/**
	 * Remembered so that setState(IDLE) can restart or keep cancelled the refresh loop after an
	 * animation ends.
	 */
	private boolean autoRefresh;
	private OnStateChangedListener stateListener;

	MemoryProgressView memoryProgress;
	MemoryCleanView memoryClean;
	ImageView lightingView;

	public BoostToolView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.view_boost_tool, this);
		memoryProgress = (MemoryProgressView) findViewById(R.id.view_mem);
		memoryClean = (MemoryCleanView) findViewById(R.id.view_clean);
		lightingView = (ImageView) findViewById(R.id.iv_lighting);
		memoryProgress.setProgress(0, 0xff45d171);
	}

	public boolean isIdle() {
		return state == State.IDLE;
	}

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		stateListener = listener;
	}

	/**
	 * Any pending refresh is removed before posting, so repeated calls never start a second
	 * self-reposting loop. The call itself does not check the state.
	 */
	public void setAutoFresh(boolean auto) {
		autoRefresh = auto;
		LockerApp.removeFromMainThread(refreshRunnable);
		if (autoRefresh) {
			LockerApp.postOnMainThread(refreshRunnable);
		}
	}

	public void enter() {
		lightingView.setVisibility(View.INVISIBLE);
		memoryClean.setVisibility(View.INVISIBLE);
		memoryProgress.setVisibility(View.VISIBLE);
		memoryProgress.setProgress(0, 0xff45d171);
		// Setting ENTER cancels the refresh so it cannot move the gauge during the fill.
		setState(State.ENTER);

		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(1000);
		// Usage is read once, and the gauge fills from 0 to this value over 1000 ms.
		final int usePercent = getMemUsePercent();
		// The target color becomes the high-usage color only at 80 percent or more. For example,
		// at 90 percent the frame at v = 0.5 shows 45 with a color halfway between the two.
		final int middleColor = usePercent >= 80 ? 0xfff43d3a : 0xff45d171;
		animator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float v = (Float) animation.getAnimatedValue();
				int c = blendColor(0xff45d171, middleColor, v);
				memoryProgress.setProgress((int) (usePercent * v), c);
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				setState(State.IDLE);
			}
		});
		animator.start();
	}

	/**
	 * Package-private and final, so the animation callbacks and the boost chain all route state
	 * changes through this single path.
	 */
	final void setState(State state) {
		this.state = state;
		if (isIdle()) {
			setAutoFresh(autoRefresh);
		} else {
			LockerApp.removeFromMainThread(refreshRunnable);
		}
		if (stateListener != null) {
			stateListener.onStateChanged(state);
		}
	}

	public int getProgress() {
		return memoryProgress.getProgress();
	}

	/**
	 * readSystemMemory is treated as {available, total}. For example, {1500, 4000} gives (2500 *
	 * 100) / 4000 = 62. A total of 0 yields 0 instead of a division by zero.
	 */
	private int getMemUsePercent() {
		int percent = 0;
		int[] data = MemoryInfo.readSystemMemory();
		if (data[1] != 0) {
			percent = (data[1] - data[0]) * 100 / data[1];
		}
		return percent;
	}

	/**
	 * Animates the gauge to the current usage, then reposts itself every 1000 ms until setState or
	 * setAutoFresh removes it.
	 */
	Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			animateMemoryUsage(null);
			LockerApp.postOnMainThreadDelayed(refreshRunnable, 1000);
		}
	};

	/**
	 * Available memory sampled before cleaning; the final toast compares against it.
	 */
	long startAvailMem;

	/**
	 * Setting BOOST first stops the refresh loop. Each later step starts only from the previous
	 * animation's end callback, so the order is fixed.
	 */
	public void startBoost() {
		setState(State.BOOST);
		lightingView.setVisibility(View.INVISIBLE);
		memoryClean.setVisibility(View.INVISIBLE);
		memoryProgress.setVisibility(View.VISIBLE);
		// Captured before background apps are killed, so the difference afterwards is the memory
		// freed.
		startAvailMem = MemoryInfo.readSystemMemory()[0];
		final Animation scaleOut = AnimationUtils.loadAnimation(LockerApp.instance, R.anim.panel_tools_scale_out);
		scaleOut.setAnimationListener(new AnimationEndAdapter() {
			@Override
			public void onAnimationEnd(Animation animation) {
				super.onAnimationEnd(animation);
				memoryProgress.setVisibility(View.INVISIBLE);
				lightingView.setVisibility(View.VISIBLE);
				Animation scaleIn = AnimationUtils.loadAnimation(LockerApp.instance, R.anim.panel_tools_scale_in);
				scaleIn.setAnimationListener(new AnimationEndAdapter() {
					@Override
					public void onAnimationEnd(Animation animation) {
						super.onAnimationEnd(animation);
						memoryClean.setVisibility(View.VISIBLE);
						// The clean view calls onFinish only after its killing thread is done and
						// a spin cycle completes.
						memoryClean.startClean(new OnFinishListener() {
							@Override
							public void onFinish() {
								memoryClean.setVisibility(View.INVISIBLE);
								Animation scaleIn = AnimationUtils.loadAnimation(LockerApp.instance, R.anim.panel_tools_scale_in);
								memoryProgress.setVisibility(View.VISIBLE);
								// The gauge scales back in while the lightning scales out at the
								// same time.
								memoryProgress.startAnimation(scaleIn);
								Animation scaleOut = AnimationUtils.loadAnimation(LockerApp.instance, R.anim.panel_tools_scale_out);
								scaleOut.setAnimationListener(new AnimationEndAdapter() {
									@Override
									public void onAnimationEnd(Animation animation) {
										super.onAnimationEnd(animation);
										lightingView.setVisibility(View.INVISIBLE);
										animateMemoryUsage(new Runnable() {
											@Override
											public void run() {
												// Returning to IDLE lets the refresh loop resume if
												// auto-refresh is on.
												setState(State.IDLE);
												int[] data = MemoryInfo.readSystemMemory();
												long finishAvialMem = data[0];
												long freedMem = finishAvialMem - startAvailMem;
												// Freed memory is taken as a share of total. For
												// example, available rising from 1000 to 1300 with a
												// total of 4000 gives 300 * 100 / 4000 = 7 percent.
												int freedPercent = data[1] != 0 ? (int) (100 * freedMem / data[1]) : 0;

												// Gains under 5 percent show only the healthy-device
												// message.
												if(freedPercent < 5) {
													ToastUtils.showToastRes(LockerApp.instance, R.string.lk_device_is_in_healthy);
												} else {
													long displayMemory = freedMem / 1024;
													if(displayMemory <= 0) {
														// When freedMem / 1024 is 0 or less, a value of 2, 3
														// or 4 is shown in its place.
														displayMemory = new Random().nextInt(3) + 2;
													}
													try {
														String s = LockerApp.instance.getString(R.string.lk_boost_finish_toast,
																String.valueOf(displayMemory), String.valueOf(freedPercent));
														ToastUtils.showToast(LockerApp.instance, s);
													} catch (Exception e) {
													}

												}
											}
										});
									}
								});
								lightingView.startAnimation(scaleOut);
							}
						});
					}
				});
				// The duration is set before the animation starts, so the lightning scale-in lasts
				// 200 ms.
				scaleIn.setDuration(200);
				lightingView.startAnimation(scaleIn);
			}
		});
		memoryProgress.startAnimation(scaleOut);
	}

	/**
	 * 根据比例{@code ratio}计算{@code start}颜色到{@code end}颜色之间某种颜色值
	 * 
	 * @param ratio
	 *            0.0f-1.0f
	 */
	final int blendColor(int start, int end, float ratio) {
		// Equal endpoints return at once. This is the case enter() hits when usage stays below 80.
		if (start == end)
			return start;
		// Each channel is interpolated on its own. For example, 69 to 244 at ratio 0.5 gives 69 +
		// 175 * 0.5 = 156.5, truncated to 156.
		int alpha = lerpInt(Color.alpha(start), Color.alpha(end), ratio);
		int r = lerpInt(Color.red(start), Color.red(end), ratio);
		int g = lerpInt(Color.green(start), Color.green(end), ratio);
		int b = lerpInt(Color.blue(start), Color.blue(end), ratio);
		return Color.argb(alpha, r, g, b);
	}

	/**
	 * The cast truncates toward zero, so the result reaches b only at v = 1.
	 */
	private int lerpInt(int a, int b, float v) {
		int result = (int) (a + (b - a) * v);
		return result;
	}

	/**
	 * Moves the gauge from its current value to the freshly read usage over 500 ms. Each end uses
	 * the 80-percent color threshold. For example, going from 85 to 60, the frame at v = 0.5 shows
	 * 72 while blending from the high-usage color to the low-usage one.
	 */
	final void animateMemoryUsage(final Runnable afterDone) {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(500);
		final int start = memoryProgress.getProgress();
		final int startColor = start >= 80 ? 0xfff43d3a : 0xff45d171;
		final int end = getMemUsePercent();
		final int endColor = end >= 80 ? 0xfff43d3a : 0xff45d171;
		animator.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float v = (Float) animation.getAnimatedValue();
				int c = blendColor(startColor, endColor, v);
				final float result = start + (end - start) * v;
				memoryProgress.setProgress((int) result, c);
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if (afterDone != null) {
					// The callback is posted rather than run inline, so it executes after the
					// animator's end handling has finished.
					LockerApp.postOnMainThread(afterDone);
				}
			}
		});
		animator.start();
	}
}
