/*
 * Turns each load outcome into round bookkeeping for AdmobInterstitialCache. A success queues the
 * wrapper and clears lastLoadFailed, and a failure sets it. In both cases the finished-load
 * counter is incremented under roundLock, and when it reaches loadQuota the round is reset so
 * refresh can start a new one.
 */
package com.duapps.ad.cache;

import com.duapps.ad.base.AdLoadCallback;
import com.duapps.ad.base.Logger;


class AdmobLoadCallback implements AdLoadCallback {

	final AdmobInterstitialCache owner;

	AdmobLoadCallback(AdmobInterstitialCache cache) {
		super();
		owner = cache;
	}

	@Override
	public void onSuccess(int status, Object data) {
		AdmobInterstitialAd AdmobInterstitialWrapper = (AdmobInterstitialAd) data;
		handleSuccess(status, AdmobInterstitialWrapper);
	}

	@Override
	public void onFailure(int status, String msg) {
		Logger.error(AdmobInterstitialCache.TAG, "onFail status:" + status
				+ ", msg: " + msg);
		owner.lastLoadFailed = true;
		// The cache's shared lock keeps refresh() on other threads out of the round update.
		try {
			owner.roundLock.lock();
			// Example: with quota 2, the first outcome makes the count 1 and leaves the round
			// open; the second makes it 2 and resets refreshing, quota and count.
			if (owner.completedLoads.incrementAndGet() == owner.loadQuota) {
				owner.refreshing = false;
				owner.loadQuota = 0;
				owner.completedLoads.set(0);
			}
		} finally {
			owner.roundLock.unlock();
		}
	}

	@Override
	public void onStart() {
		Logger.debug(AdmobInterstitialCache.TAG, "onStart");
	}

	/**
	 * 接收拉取广告成功信息
	 */
	public void handleSuccess(int status, AdmobInterstitialAd AdmobInterstitialWrapper) {
	
		// A null wrapper is only logged; it neither queues anything nor increments completedLoads.
		if (AdmobInterstitialWrapper == null) {
			Logger.debug(AdmobInterstitialCache.TAG, "onSuccess status: " + status
					+ ", AdmobInterstitialWrapper is null!");
		} else {
		
			Logger.debug(AdmobInterstitialCache.TAG, "onSuccess status: " + status
					+ ", AdmobInterstitialWrapper: " + AdmobInterstitialWrapper);
			
			// 将广告加入缓存队列
			owner.adQueue.add(AdmobInterstitialWrapper);
			owner.lastLoadFailed = false;
			try {
				owner.roundLock.lock();
				if (owner.completedLoads.incrementAndGet() == owner.loadQuota) {
					owner.refreshing = false;
					owner.loadQuota = 0;
					owner.completedLoads.set(0);
				}
			} finally {
				owner.roundLock.unlock();
			}
		}
	}

}
