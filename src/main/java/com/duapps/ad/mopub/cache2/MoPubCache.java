/*
 * Keeps a queue of MoPub ad data topped up to a set size and hands entries out as native ads.
 * refresh() works out how many entries are missing and stores that count as the batch size. It
 * then posts message 1001 to a main-looper handler, which makes that many requests, rotating
 * through the placement's MoPub ids. Each request ends in loadListener, which queues any data and
 * counts replies under batchLock. The last reply of a batch resets the counters so the next
 * refresh() can start another batch.
 */
package com.duapps.ad.mopub.cache2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.duapps.ad.AdError;
import com.duapps.ad.base.AdConfigManager;
import com.duapps.ad.base.AdDataSourceStore;
import com.duapps.ad.base.AdLoadCallback;
import com.duapps.ad.base.Logger;
import com.duapps.ad.base.NetworkUtils;
import com.duapps.ad.entity.cache.AdCache;
import com.duapps.ad.entity.cache.NativeAd2;
import com.duapps.ad.mopub.MopubNativeAd;
import com.duapps.ad.mopub.cache.AdQueue;
import com.duapps.ad.mopub.model.MPData;
import com.duapps.ad.mopub.task.MoPubRequestTask;
import com.duapps.ad.stats.AdStatsReporter;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MoPubCache extends AdCache {

	static final String TAG = MoPubCache.class.getSimpleName();
	/**
	 * Holds fetched MPData. pollAd pops from it, and refresh and getAvailableCount use its valid
	 * count.
	 */
	AdQueue store = null;
	/**
	 * Advances once per request and is never reset, so the rotation through the id list carries on
	 * from one batch to the next.
	 */
	int rotateIndex = 0;
	/**
	 * Number of requests in the current batch. Zero means no batch is running.
	 */
	int pendingCount = 0;
	private int cacheSize;
	/**
	 * Replies received so far in the current batch, counting both successes and failures.
	 */
	AtomicInteger completedCount = new AtomicInteger(0);
	private final Lock batchLock = new ReentrantLock();

	/**
	 * Receives every outcome of requestAd, whether it is an immediate no-network failure or a
	 * result from MoPubRequestTask.
	 */
	private AdLoadCallback<MPData> loadListener = new AdLoadCallback<MPData>() {

		@Override
		public void onStart() {
			Logger.debug(TAG, "onStart");
			refreshing = true;
			refreshStarted = true;
			Logger.debug(TAG, "开始拉取MoPub广告数据");
		}

		@Override
		public void onSuccess(int status, MPData data) {

			refreshing = false;
			handleSuccess(status, data);
		}

		public void handleSuccess(int status, MPData data) {
			if (data == null) {
				Logger.debug(TAG, "onSuccess status: " + status
						+ ", MPData is null!");
			} else {
				// Drops every pending timeout message, so loadAdTimeout is not reported once data
				// has arrived.
				mHandler.removeMessages(3);

				Logger.debug(TAG,
						"mChannelCallBack: " + String.valueOf(channelCallback));
				if (channelCallback != null) {
					channelCallback.loadAdSuccess("mopub",
							notifyOnError);
					Logger.debug(TAG, "mChannelCallBack: loadAdSuccess ...");
				}
				Logger.debug(TAG, "onSuccess status: " + status + ", MPData:"
						+ data);
				store.push(data);

				lastLoadFailed = false;
			}
			// One shared lock keeps refresh() on other threads out while the counters change.
			try {
				batchLock.lock();
				// The batch counters reset once every request in it has reported back, with or
				// without data, so the next refresh() can start a new batch.
				if (completedCount.incrementAndGet() == pendingCount) {
					pendingCount = 0;
					completedCount.set(0);
				}
			} finally {
				batchLock.unlock();
			}
		}

		@Override
		public void onFail(int status, String msg) {
			Logger.error(TAG, "onFail status:" + status + ", msg: " + msg);
			lastLoadFailed = true;
			Logger.debug(TAG,
					"mChannelCallBack: " + String.valueOf(channelCallback));
			if (channelCallback != null) {
				channelCallback.loadAdError("mopub",
						notifyOnError);
				Logger.debug(TAG, "mChannelCallBack: loadAdError ...");
			}
			try {
				batchLock.lock();
				if (completedCount.incrementAndGet() == pendingCount) {
					// On failure, refreshing stays set until the whole batch has reported back,
					// whereas onSuccess clears it at once.
					refreshing = false;
					pendingCount = 0;
					completedCount.set(0);
				}
			} finally {
				batchLock.unlock();
			}
		}
	};

	/**
	 * Runs on the main thread. Message 3 is a per-request timeout and 1001 starts a batch of
	 * pendingCount requests.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()) {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 3:
				Logger.debug(TAG,
						"mChannelCallBack: " + String.valueOf(channelCallback));
				if (channelCallback != null) {
					channelCallback.loadAdTimeout("mopub",
							notifyOnError);
					Logger.debug(TAG, "mChannelCallBack: loadAdTimeout ...");
				}
				break;
			case 1001:
				// 向MoPub发起广告请求
				for (int i = 0; i < pendingCount; i++) {
					List<String> mopubIdList = AdDataSourceStore.getInstance(
							mContext).getMopubIds(placementId);
					if (mopubIdList == null || mopubIdList.size() == 0) {
						// Setting pendingCount to zero also ends the loop after this pass, and it
						// clears the batch so a later refresh() can start again.
						pendingCount = 0;
						completedCount.set(0);
						Logger.debug(TAG, "MoPubDataSource  mopubId is NULL.");
						if (channelCallback != null) {
							channelCallback.loadAdError(
									"mopub",
									notifyOnError);
						}
					} else {
						// With two ids and rotateIndex 0, a batch of three requests uses ids[0],
						// ids[1], ids[0], and the next batch starts at ids[1].
						String mopubId = mopubIdList.get(rotateIndex++
								% mopubIdList.size());
						Logger.debug(TAG, "MoPubDataSource  mopubId = " + mopubId);
						requestAd(mopubId);
					}
				}
				break;
			}
		};
	};

	public MoPubCache(Context context, int adId, long timeout,
			int cacheSize) {
		super(context, adId, timeout);
		this.cacheSize = cacheSize;
		store = new AdQueue();
	}

	@Override
	public void refresh() {
		// A cache size of zero turns fetching off entirely.
		if (cacheSize == 0) {
			Logger.debug(TAG, "refresh: cacheSize is zero");
		} else if(refreshing || !NetworkUtils.isNetworkAvailable(mContext)) {
			Logger.debug(TAG,
					"doRefresh: if (isRefreshing || !Utils.checkNetWork(mContext))");
		} else {
			try {
				batchLock.lock();
				// A new batch starts only after the previous one has fully reported back.
				if (pendingCount == 0 && completedCount.intValue() == 0) {
					// Example: cacheSize 3 with one valid entry gives cnt 2, so two requests are
					// made. A full or overfull queue gives cnt <= 0 and no batch.
					int cnt = cacheSize - store.getValidCount();
					if (cnt > 0) {// 检查需要请求多少次
						pendingCount = cnt;
						Message message = mHandler.obtainMessage();
						message.what = 1001;
						mHandler.sendMessage(message);
					}
				}
			} finally {
				batchLock.unlock();
			}
		}
	}

	public NativeAd2 pollAd() {
		MPData mopubData;
		// Invalid entries are popped and discarded until a valid one or an empty queue is reached.
		do {
			mopubData = store.pop();
		} while (mopubData != null && !mopubData.isValid());

		Logger.debug(TAG, "上报获取Mopub广告数据结果");
		AdStatsReporter.reportFetchResult(mContext, mopubData == null ? "FAIL" : "OK", placementId);

		// Refreshing after a pop lets the batch refill the slot that was just taken.
		if (AdConfigManager.getInstance(mContext).isAutoRefreshEnabled()) {
			refresh();
		}

		if (mopubData != null) {
			MopubNativeAd nativeAd = new MopubNativeAd(mContext, mopubData);
			nativeAd.setAdListener(adListener);
			return nativeAd;
		}
		return null;
	}

	@Override
	public Object poll() {
		return pollAd();
	}

	@Override
	public int getAvailableCount() {
		return store.getValidCount();
	}

	@Override
	public void clearCache() {
		store.destroy();
	}

	final void requestAd(String id) {
		// Marks refreshing before any outcome, so overlapping refresh() calls are skipped.
		loadListener.onStart();
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			// 无网络连接
			loadListener.onFail(1000,
					AdError.NETWORK_ERROR.getErrorMessage());
			Logger.debug(TAG, "doRefresh: if (!Utils.checkNetWork(mContext))");
		} else {
			Message message = mHandler.obtainMessage();
			message.what = 3;
			// The timeout is posted before the request runs, so it stays queued unless onSuccess
			// removes it.
			mHandler.sendMessageDelayed(message, timeoutMillis);
			// run() is called directly, so the request task executes on the calling thread; when
			// the call comes from message 1001, that is the main thread.
			new MoPubRequestTask(mContext, id, placementId, loadListener)
					.run();
		}
	}

	@Override
	public int getCacheSize() {
		return cacheSize;
	}

	@Override
	public void setCacheSize(int cacheSize) {
		this.cacheSize = cacheSize;
	}
}
