/*
 * Modal loading dialog holding an LKLoadingInside progress view; it consumes the search key and
 * never lets dismiss throw.
 */
package com.syvabex.lockscreen.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

import com.syvabex.lockscreen.R;

public class LoadingDialog extends Dialog {
	private LKLoadingInside loadingView;

	public LoadingDialog(Context context, boolean cancelable) {
		super(context, R.style.MyTheme_CustomDialog);
		initViews();
	}

	public LoadingDialog(Context context, int progress) {
		this(context, false);
		setProgress(progress);
	}
	
	private void initViews() {
		setContentView(R.layout.lk_loading_inside);
		loadingView = (LKLoadingInside) findViewById(R.id.loading);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning true consumes the search key so nothing else handles it.
		if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void dismiss() {
		try {
			// Any exception from the base dismiss is dropped, so callers need no guard.
			super.dismiss();
		} catch (Exception e) {
		}
	}

	public void setProgress(int progress) {
		loadingView.setProgress(progress);
	}
}
