/*
 * Makes one MoPub native ad request for a single ad unit id and turns the JSON reply into MPData
 * for an AdLoadCallback. run() builds the request URL and asks AdConfigManager whether the key
 * requestKey+adId may be requested now. Only then does it send the request. The reply arrives in
 * requestListener, which marks the key finished, reports the outcome and elapsed time to
 * AdStatsReporter, and calls onSuccess or onFail. Failure statuses are 1002 for a refused request,
 * 4000 for a reply without JSON, 4001 for a null reply or an exception, and 2001 for a network
 * error.
 */
package com.duapps.ad.mopub.task;

import android.content.Context;
import android.os.SystemClock;

import com.duapps.ad.AdError;
import com.duapps.ad.base.AdDataSourceStore;
import com.duapps.ad.base.AdConfigManager;
import com.duapps.ad.base.AdLoadCallback;
import com.duapps.ad.base.Logger;
import com.duapps.ad.mopub.MopubErrors;
import com.duapps.ad.mopub.model.MPData;
import com.duapps.ad.mopub.util.StarRatingParser;
import com.duapps.ad.stats.AdStatsReporter;
import com.mopub.nativeads.MoPubNativeEx;
import com.mopub.network.AdRequest;
import com.mopub.network.AdResponse;
import com.mopub.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.locks.ReentrantLock;

public class MoPubRequestTask implements Runnable {

	final String TAG = MoPubRequestTask.class.getName();

	Context mContext = null;
	String requestKey = null;
	int adId;
	/**
	 * Set when run() starts and used to compute the elapsed time in every stats report.
	 */
	long mStartTime;

	AdLoadCallback<MPData> listener = null;

	public MoPubRequestTask(Context context, String requestKey, int adId,
			AdLoadCallback<MPData> listener) {
		mContext = context;
		this.requestKey = requestKey;
		this.adId = adId;
		this.listener = listener;
	}

	@Override
	public void run() {
		mStartTime = SystemClock.elapsedRealtime();
		// 判断渠道的缓存,控制请求的频率
		try {
			MoPubNativeEx moPubNative = new MoPubNativeEx(mContext, requestKey, requestListener);
			String requestUrl = moPubNative.getRequestURL();
			Logger.debug(TAG, "requestUrl: " + requestUrl);
			ReentrantLock lock = new ReentrantLock();
			try {
				lock.lock();
				// The key joins the id and placement, for example "abc" with adId 7 gives "abc7".
				// Both listener callbacks mark this same key finished.
				if (AdConfigManager.getInstance(mContext)
						.canRequest(requestKey + adId)) {
					moPubNative.requestNativeAd(requestUrl);
				} else {
					// A refused request is reported only to the listener. No stats are sent and
					// the key is not marked finished.
					listener.onFail(1002,
							"This url is request too frequently.");
					Logger.debug(TAG,
							"This url is request too frequently.");
				}
			} finally {
				lock.unlock();
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while building or sending the request fails with 4001, and stats
			// record -102.
			listener.onFail(4001, e.toString());
			AdStatsReporter.reportRequestResult(mContext, adId,
					-102,
					SystemClock.elapsedRealtime() - mStartTime);
		}
	}

	private AdRequest.Listener requestListener = new AdRequest.Listener() {

		@Override
		public void onSuccess(AdResponse response) {
			try {
				Logger.debug(TAG, "拉取Mopub广告数据成功!");
				// Stats record 200 before the response is checked, so null or JSON-less replies
				// also count as 200 there.
				AdStatsReporter.reportRequestResult(mContext, adId, 200,
			            SystemClock.elapsedRealtime() - mStartTime);
				AdConfigManager.getInstance(mContext)
						.markRequestFinished(requestKey + adId);

				if (response == null) {
					listener.onFail(4001, "AdResponse is Null.");
					Logger.debug(TAG, "Mopub 广告数据返回为空!");
				} else if (!response.hasJson()) {
					listener.onFail(4000,
							MopubErrors.INVALID_AD_UNIT_ID_ERROR
									.getErrorMessage());
					Logger.debug(TAG, "Mopub 无JSON广告数据!");
				} else {
					MPData mopubData = new MPData();
					mopubData.createTime = System.currentTimeMillis();
					JSONObject body = response.getJsonBody();
					// getJSONArray and getString throw JSONException when imptracker or clktracker
					// is missing, which becomes a 4001 failure. The opt lookups below leave their
					// fields null instead.
					mopubData.impressionTrackers = body.getJSONArray("imptracker");
					mopubData.clickTracker = body.getString("clktracker");
					mopubData.adUnitId = requestKey;
					mopubData.id = -1999;
					mopubData.iconUrl = (String) body.opt("iconimage");
					mopubData.imageUrl = (String) body.opt("mainimage");
					mopubData.name = (String) body.opt("title");
					mopubData.callToAction = (String) body.opt("ctatext");
					// The raw starrating value, of whatever JSON type, is handed to
					// StarRatingParser.
					mopubData.rating = StarRatingParser.parse(body.opt("starrating"));
					mopubData.description = (String) body.opt("text");
					mopubData.clickUrl = (String) body.opt("clk");
					mopubData.adType = 1;
					mopubData.license = AdDataSourceStore.getInstance(mContext)
							.getLicense();
					mopubData.placementId = adId;
					mopubData.channel = "mopub";
					listener.onSuccess(200, mopubData);
					Logger.debug(TAG, "Mopub 服务器返回结果:" + body.toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
				listener.onFail(4001, e.toString());
				Logger.debug(TAG, "MoPub解析广告数据异常: " + e.toString());
			}

		}

		@Override
		public void onErrorResponse(VolleyError error) {
			AdConfigManager.getInstance(mContext)
					.markRequestFinished(requestKey + adId);
			// Every network error maps to status 2001 with the internal error message, and the
			// VolleyError itself is only logged.
			listener.onFail(2001,
					AdError.INTERNAL_ERROR.getErrorMessage());
			Logger.debug(TAG, error.toString());
			Logger.debug(TAG, "拉取Mopub广告数据失败!");
			AdStatsReporter.reportRequestResult(mContext, adId, 2001,
		            SystemClock.elapsedRealtime() - mStartTime);
		}
	};
}
