/*
 * Turns vertical touches into a control-panel drag. A down event below dragStartY arms PRE_DRAG.
 * An upward move of more than slideOffset switches to DRAGGING and creates a PanelSlider, which
 * then gets the upward distance as its offset. Release or cancel always resets to IDEL and asks
 * any slider to animate open. The pager's scroll state is tracked so page swipes block new drags.
 */
package com.syvabex.lockscreen.controlpanel;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.syvabex.lockscreen.LockerApp;
import com.syvabex.lockscreen.R;
import com.syvabex.lockscreen.sysutil.DeviceUtil;

/**
 * A management tool for handling the activities of dragging control panel into visible regiion
 *
 */

public class PanelDragController implements ViewPager.OnPageChangeListener {
	
	enum State { IDEL, PRE_DRAG, DRAGGING }
	private State dragState = State.IDEL;
	PanelSlider slider;
	/**
	 * Both dimensions are read from LockerApp.instance when the class loads, so that instance must
	 * exist before the class is first used.
	 */
	private static final int slideOffset = LockerApp.instance.getResources().getDimensionPixelSize(
			R.dimen.lk_control_panel_slide_offset);
	private static final int slideHeight = 
			LockerApp.instance.getResources().getDimensionPixelSize(
					R.dimen.lk_control_panel_slide_height) + DeviceUtil.getStatusBarHeight();
	
	/**
	 * a drag can only start with a touch below this y
	 */
	private int dragStartY;
	
	/**
	 * The base y to set for control panel
	 */
	private int anchorY;
	
	/*
	 * the y at the down event that started the drag
	 */
	private float lastY;

	public PanelDragController(int anchorY, ViewPager pager) {
		super();
		this.anchorY = anchorY;
		pager.addOnPageChangeListener(this);
		// For example, an anchor of 1800 with a slide height of 300 accepts downs below y = 1500.
		dragStartY = this.anchorY - slideHeight;
	}
	
	public boolean isDragging() {
		return dragState == State.DRAGGING;
	}
	
	private int scrollState;
	public boolean onTouchEvent(MotionEvent event) {
		boolean state = false;
		// Ignored while the pager is scrolling, except releases, so page swipes and panel drags never mix.
		int action = event.getAction();
		if (scrollState != ViewPager.SCROLL_STATE_IDLE
				&& action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
			return false;
		}
		float y = event.getRawY();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			if (dragState == State.IDEL && y > dragStartY) {
				lastY = y;
				setDragState(State.PRE_DRAG);
			}
			break;
			}
		case MotionEvent.ACTION_MOVE:
			switch (dragState) {
			case PRE_DRAG:
				// Positive when the finger has moved up, since screen y grows downward.
				int distance = (int) (lastY - y);
				if (distance > slideOffset) {
					setDragState(State.DRAGGING);
					startSlide(false);
				}
				break;
			case DRAGGING:
				break;
			default:
				// In IDEL a move is not consumed.
				return false;
			}
			float delta = lastY - y;
			dispatchDrag(delta);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = 0;
			setDragState(State.IDEL);
			if(slider != null) {
				slider.animateOpen();
			}
			break;
		}
		// True only while dragging, so the caller consumes just the events that move the panel.
		state = dragState == State.DRAGGING;
		return state;
	}

	private void setDragState(State dragState) {
		this.dragState = dragState;
	}

	private void dispatchDrag(float delta) {
		if(slider != null) {
			slider.setPanelOffset((int) delta);
		}
	}

	private void startSlide(boolean isAnimateIn) {
		// The slider clears this field through its destroy callback, so a later drag or openPanel
		// builds a new one.
		slider = new PanelSlider();
		slider.setListener(new OnDestroyListener(){
			@Override
			public void onDestroy() {
				slider = null;
			}
		});
		slider.setBaseY(anchorY);
		slider.setAnimateIn(isAnimateIn);
		slider.start();
	}
	
	public void openPanel() {
		// Opens the panel without a touch, with the slider's animate-in flag set.
		startSlide(true);
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		// Stored so onTouchEvent can ignore new gestures while the pager is dragging or settling.
		scrollState = state;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}
}
