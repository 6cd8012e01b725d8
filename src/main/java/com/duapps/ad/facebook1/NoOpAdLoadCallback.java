/*
 * Ignores every event; FacebookOneAd falls back to it by default, on setCallback(null) and after
 * destroy.
 */
package com.duapps.ad.facebook1;

final class NoOpAdLoadCallback implements AdLoadCallback {

	@Override
	public void onError(int code, String msg) {

	}

	@Override
	public void onAdLoaded(FacebookOneAd ad, boolean fromCache) {

	}

	@Override
	public void onAdClicked(FacebookOneAd ad) {

	}
}
