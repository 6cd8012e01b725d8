/*
 * Runs on the looper given at construction and drives loads for AdmobInterstitialCache. Message
 * 1001 marks the cache as refreshing and starts loadQuota loads, picking an ad unit id for each.
 * Message 3 is the per-load timeout posted by loadAd; it only logs and notifies the channel
 * callback.
 */
package com.duapps.ad.cache;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.duapps.ad.base.AdDataSourceStore;
import com.duapps.ad.base.Logger;

import java.util.List;

class AdmobRefreshHandler extends Handler {

	final AdmobInterstitialCache owner;

	AdmobRefreshHandler(AdmobInterstitialCache cache, Looper looper) {
		super(looper);
		owner = cache;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
			// refresh request
			case 1001: {

				owner.refreshing = true;
				
				for (int i = 0; i < owner.loadQuota; i++) {

					List<String> adList = AdDataSourceStore.getInstance(owner.mContext).getAdUnitIds(owner.placementId);
					
					// With no ad unit ids the round is reset at once and marked failed, so
					// refreshing does not stay set with no load left to finish it.
					if (adList == null || adList.size() == 0) {
						owner.loadQuota = 0;
						owner.refreshing = false;
						owner.lastLoadFailed = true;
						owner.completedLoads.set(0);
						break;
					}
					
					// sourceIndex keeps growing across rounds and is taken modulo the list size.
					// For example, with ids [a, b], quota 3 and sourceIndex 0, the loads use a, b,
					// a.
					Logger.debug(
							AdmobInterstitialCache.TAG,
							"开始拉取AdmobInterstitial广告数据 SID = "
									+ owner.placementId);
					
					// rotate through the configured ad unit ids
					String amisId = adList
							.get(owner.sourceIndex++ % adList.size());
					Logger.debug(AdmobInterstitialCache.TAG, "AdmobInterstitial  DataSource  AdmobInterstitialId = " + amisId);

					owner.loadAd(amisId);
				} // end of for
			}
				break;
			// load timeout
			case 3:

				Logger.debug(AdmobInterstitialCache.TAG, "mChannelCallBack: " + owner.channelCallback);
				if (null != owner.channelCallback) {
					owner.channelCallback.loadAdTimeout("admobis", owner.notifyOnError);
					Logger.debug(AdmobInterstitialCache.TAG, "mChannelCallBack: loadAdTimeout ...");
				}
				break;
			default:
				break;
		}
	}
}
