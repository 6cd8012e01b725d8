/*
 * Callback that receives each state BoostToolView enters.
 */
package com.syvabex.lockscreen.controlpanel;

public interface OnStateChangedListener {

	void onStateChanged(BoostToolView.State state);

}
