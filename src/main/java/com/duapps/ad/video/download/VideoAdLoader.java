/*
 * Loads ads for the "download" channel, keeps up to ten of them, downloads their videos to disk
 * one at a time, and hands each finished one to the channel as a DownloadedVideoAd. Loading and
 * preparing run on the "dlVideo" handler thread: MESSAGE_LOAD fetches ads, and the load callback
 * fills readyAds and adCache and then posts MESSAGE_PREPARE_READY_ADS. Playback events from the
 * event bus advance the download queue, update each ad's status in adCache, start a reload once
 * every ready ad has played, and send statistics. Load, network and download failures retry later
 * through the handler.
 */
package com.duapps.ad.video.download;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.duapps.ad.base.AdLoadCallback;
import com.duapps.ad.entity.AdData;
import com.duapps.ad.entity.AdModel;
import com.duapps.ad.video.AdResult;
import com.duapps.ad.video.core.AdChannel;
import com.duapps.ad.video.core.VideoAd;
import com.duapps.ad.video.core.VideoChannelManager;
import com.duapps.ad.video.core.VideoConfig;
import com.duapps.ad.video.core2.VideoAdManager;
import com.duapps.ad.video.core2.VideoStatsReporter;
import com.duapps.ad.video.entity.VideoAdData;
import com.duapps.ad.video.utils.DiskUrlDownloader;
import com.duapps.ad.video.utils.DownloadListener;
import com.duapps.ad.video.utils.NetworkUtils;
import com.duapps.ad.video.utils.OnResultListener;
import com.duapps.ad.video.utils.SimpleEventBus;
import com.duapps.ad.video.utils.VideoEvent;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VideoAdLoader extends AdChannel<VideoAd> implements Handler.Callback, OnResultListener {
    final Handler handler;
    static final String TAG = VideoAdLoader.class.getSimpleName();

    /**
     * pendingDownloads holds the ads still to fetch, in queue order. adCache maps each unique key
     * to its ad for status lookups from bus events. readyAds is the current batch of up to ten.
     */
    final List<VideoAdData> pendingDownloads = Collections.synchronizedList(new LinkedList<VideoAdData>());
    final Map<String, VideoAdData> adCache = new ConcurrentHashMap<String, VideoAdData>();
    final List<VideoAdData> readyAds = Collections.synchronizedList(new LinkedList<VideoAdData>());

    /**
     * readyAds中已播放的数量
     */
    int playedCount = 0;

    public VideoAdLoader(Context context, long loadInterval) {
        super(context, loadInterval, "download");

        // Every handler message, and so all loading and preparing, runs on this dedicated thread
        // rather than on the caller's.
        HandlerThread thread = new HandlerThread("dlVideo");
        thread.start();
        handler = new Handler(thread.getLooper(), this);
    }

    /**
     * 当前正在下载的视频
     */
    VideoAdData currentDownload;

    /**
     * Set by the load callback's onStart and cleared when the load ends. While it is true,
     * MESSAGE_LOAD does nothing and initChannel will not start.
     */
    boolean loading;

    private static final int MESSAGE_LOAD = 10;

    public static final int MESSAGE_PREPARE_READY_ADS = 152;

    final void onNoAdsLoaded() {
        VideoAdManager.logDebug(TAG, "noAdsLoaded will retry");
        scheduleLoad(20000L);
    }

    private void requestLoadNow() {
        scheduleLoad(0);
    }

    private void scheduleLoad(long delay) {
        handler.sendEmptyMessageDelayed(MESSAGE_LOAD, delay);
    }

    final void onAdReady(VideoAdData data) {
        VideoAdManager.logDebug(TAG, "onAdReady: video res -> " + data.getResourceUrl());
        // Code 3 passes the ready ad to the inherited sendMessage, and the ad uses this loader's
        // config as it stands at this call.
        sendMessage(3, new DownloadedVideoAd(data, config));
    }

    @Override
    public void initChannel(Context context, VideoConfig config) {
        // A null config keeps the previous one. The first load and the registration for both bus
        // events happen only once, guarded by initialized.
        if (config != null) {
            this.config = config;
        }
        if (!initialized && !loading) {
            requestLoadNow();
            SimpleEventBus.instance.register(65281, this);
            SimpleEventBus.instance.register(65283, this);
            initialized = true;
        }
    }

    @Override
    public void loadAd(Context context, int adCount) {
        // donothing
    }

    @Override
    public void resume(Context context) {
    }

    @Override
    public void pause(Context context) {
    }

    @Override
    public void refresh() {
    }

    private AdLoadCallback<AdModel> adCallback = new AdLoadCallback() {

        @Override
        public void onAdLoaded(int errorCode, Object data) {
            onAdsLoaded(errorCode, (AdModel) data);
        }

        @Override
        public void onStart() {
            loading = true;
        }

        public void onAdsLoaded(int resultCode, AdModel model) {
            loading = false;
            // The reply counts only with HTTP 200 and a non-empty list; anything else retries in
            // 20 seconds.
            if (resultCode == HttpURLConnection.HTTP_OK && model != null && model.list != null
                    && model.list.size() > 0) {
                List<AdData> filteredList = filterAds(model.list);

                // At most ten ads are kept: 14 filtered ads give preDL 10, and three give 3.
                int preDL = 10;
                int adCount = filteredList.size();

                if (preDL > adCount) {
                    preDL = adCount;
                }

                if (adCount <= 0) {
                    onNoAdsLoaded();
                } else {
                    // A new batch replaces readyAds and resets playedCount, while adCache keeps
                    // earlier entries until their RAD event removes them.
                    synchronized (adCache) {
                        readyAds.clear();
                        playedCount = 0;
                        for (int i = 0; i < preDL; i++) {
                            AdData data = filteredList.get(i);
                            VideoAdData videoAdData = new VideoAdData(data);
                            adCache.put(videoAdData.getUniqueKey(), videoAdData);
                            readyAds.add(videoAdData);
                        }
                        VideoAdManager.logDebug(TAG, "store data into cache list -- list.size = " + readyAds.size());
                    }
                    // Preparing is posted to the handler thread rather than run inside the
                    // callback.
                    handler.sendEmptyMessage(MESSAGE_PREPARE_READY_ADS);
                }
            } else {
                onNoAdsLoaded();
            }
        }

        @Override
        public void onAdLoadFailed(int errorCode, String errorMsg) {
            loading = false;
            onNoAdsLoaded();
        }
    };

    private void loadAds(Context context) {
        int priority = VideoChannelManager.getInstance().getPriority("download");
        // When this channel has no positive priority, nothing is requested and the check repeats
        // after five seconds.
        if (priority > 0) {
            VideoAdManager.loadAd(context, priority, 1, adCallback, 20);
        } else {
            scheduleLoad(5000L);
        }
    }

    /**
     * Keeps, in their original order, the ads whose package is not installed and that report
     * themselves valid.
     */
    final List<AdData> filterAds(List<AdData> cachedAds) {
        List<AdData> result = new ArrayList<AdData>();
        for (AdData adData : cachedAds) {
            if (!NetworkUtils.isAppInstalled(mContext, adData.pkgName)) {
                if (adData.isValid()) {
                    result.add(adData);
                }
            }
        }
        return result;
    }

    @Override
    public boolean onResult(int event, String tag, Object data) {
        // Event 65281 updates ad state, 65283 only reports statistics, and 65288 resumes a
        // download that was waiting for the network.
        switch (event) {
            case 65281: {
                VideoAdData adData = (VideoAdData) data;
                if ("RAC".equals(tag)) {
                    sendMessage(1, null);
                }

                if ("RVS".equals(tag)) {
                    // video show, will download next video immediately
                    downloadNext();

                    // RVS marks the ad PLAYED; a later RVE upgrades it to SHOWN, which RAD reads
                    // as a completed watch.
                    VideoAdData cachedAd = adCache.get(adData.getUniqueKey());
                    if (cachedAd != null) {
                        cachedAd.setResStatus(VideoAdData.VideoAdResStatus.PLAYED);
                    }

                    // 播放一个就减少一个
                    playedCount++;
                    // 如果接下来可能显示的广告已经没有了，则继续加载新素材
                    if (readyAds.size() - playedCount < 1) {
                        // With ten ready ads, the tenth RVS gives 10 - 10 = 0, which starts a load
                        // at once.
                        requestLoadNow();
                    }
                }

                if ("RVE".equals(tag)) {
                    VideoAdData cachedAd = adCache.get(adData.getUniqueKey());
                    if (cachedAd != null) {
                        cachedAd.setResStatus(VideoAdData.VideoAdResStatus.SHOWN);
                    }
                }
                if ("RVC".equals(tag)) {
                    VideoAdData cachedAd = adCache.get(adData.getUniqueKey());
                    if (cachedAd != null) {
                        cachedAd.setCached(true);
                    }
                }

                if ("RAD".equals(tag)) {
                    String id = adData.getUniqueKey();
                    VideoAdData cachedAd = adCache.get(id);
                    // RAD drops the ad from adCache, and if it is no longer there both flags stay
                    // false. watchComplete needs status SHOWN from an earlier RVE, and cached
                    // needs an earlier RVC. The result goes out with code 2.
                    boolean watchComplete = false;
                    boolean cached = false;
                    if (cachedAd != null) {
                        adCache.remove(id);
                        watchComplete = cachedAd.getResStatus() == VideoAdData.VideoAdResStatus.SHOWN;
                        cached = cachedAd.isCached();
                    }
                    AdResult result = new AdResult(watchComplete, cached);
                    sendMessage(2, result);
                }
            }
            break;
            case 65283: {
                // Events without a VideoEvent, or without ad data, are ignored and returned as
                // unhandled.
                if (data == null) {
                    return false;
                }
                VideoEvent event1 = (VideoEvent) data;
                if (event1.data == null) {
                    return false;
                }
                VideoAdData adData = (VideoAdData) event1.data;

                if ("RAC".equals(tag)) {
                    reportEvent(0, adData, event1.isMute, event1.isVisible);
                }

                if ("RVS".equals(tag)) {
                    reportEvent(1, adData, event1.isMute, event1.isVisible);
                }

                if ("PKP".equals(tag)) {
                    VideoAdManager.logDebug(TAG, "kep point data:" + event1.volume + "," + event1.position + "," + event1.total);

                    int keyPoint;
                    float diff = 0.25f;
                    // Rounds the value to quarters: 0.25 gives part 1 and code 100, 0.5 gives part
                    // 2 and code 101, and any other part, 0.75 or 1.0 included, gives 102.
                    int part = Math.round(event1.volume / diff);
                    if (part == 1) {
                        keyPoint = 100;
                    } else if (part == 2) {
                        keyPoint = 101;
                    } else {
                        keyPoint = 102;
                    }
                    reportEvent(keyPoint, adData, event1.isMute, event1.isVisible);
                }

                if ("RVE".equals(tag)) {
                    reportEvent(2, adData, event1.isMute, event1.isVisible);
                }
                if ("RVCC".equals(tag)) {
                    reportEvent(3, adData, event1.isMute, event1.isVisible);
                }
            }
            break;
            case 65288:
                // Resumes only if downloadNext had parked the queue. The flag is cleared before
                // trying again, so a network that still does not qualify sets it anew.
                if ("CURRENT_WIFI_AVAILABLE".equals(tag)) {
                    // resume downloading data
                    if (wifiWaiting) {
                        wifiWaiting = false;
                        downloadNext();
                    }
                }
        }
        return false;
    }

    private boolean wifiWaiting;

    /**
     * 上报视频相关连接的统计
     */
    private void reportEvent(int event, VideoAdData adData, boolean isMute, boolean isVisible) {

        // The channel's current priority is reported as its id, and both booleans are sent as 1 or
        // 0.
        int channelId = VideoChannelManager.getInstance().getPriority("download");
        int mute = isMute ? 1 : 0;
        int visiable = isVisible ? 1 : 0;
        VideoStatsReporter.reportDownload(mContext, channelId, event, adData.pid, adData.id, mute, visiable);
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case MESSAGE_LOAD:
                //load data
                handler.removeMessages(MESSAGE_LOAD);
                if (!loading) {
                    if (!VideoAdManager.isNetworkAvailable(mContext)) {
                        handler.sendEmptyMessageDelayed(MESSAGE_LOAD, 30000L);
                    } else {
                        loadAds(mContext);
                    }
                }
                break;
            case MESSAGE_PREPARE_READY_ADS:
                prepareReadyAds();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 加载并准备readyAds
     */
    public void prepareReadyAds() {
        if (readyAds == null || readyAds.size() <= 0) {
            return;
        }

        int readyAdSize = 0;
        // Only ads still in NOT_DOWNLOAD are considered, so ads that are READY, DOWNLOADING or
        // PLAYED are not notified again.
        synchronized (pendingDownloads) {
            for (VideoAdData data : readyAds) {
                if (data.getResStatus() == VideoAdData.VideoAdResStatus.NOT_DOWNLOAD) {
                    // A video already in the disk cache is used at once and counted as ready; the
                    // rest join the download queue.
                    String path = getCachedPath(data.videoUrl);
                    if (!TextUtils.isEmpty(path)) {
                        // 本地有
                        data.setResourceUrl(path);
                        data.setResStatus(VideoAdData.VideoAdResStatus.READY);
                        onAdReady(data);
                        readyAdSize++;
                    } else {
                        // 本地没有，加入下载队列
                        pendingDownloads.add(data);
                    }
                }
            }
        }
        VideoAdManager.logDebug(TAG, "readyAdSize:" + readyAdSize + ",needDownloadAdSize:0");

        // 开始缓存
        downloadNext();
    }

    private String getCachedPath(String videoUrl) {
        return DiskUrlDownloader.getInstance().findKey(videoUrl);
    }

    private void downloadNext() {
        // When the network does not yet allow downloading, the queue waits for event 65288;
        // otherwise the head is taken only if no download is running. Completion does not call
        // this, so the next item starts on a later call from an RVS event, a prepare pass or the
        // network event.
        if (pendingDownloads.size() > 0) {
            if (!shouldDownloadNow()) {
                SimpleEventBus.instance.register(65288, this);
                wifiWaiting = true;
            } else if (currentDownload == null) {
                startDownload(pendingDownloads.remove(0));
            }
        }
    }

    private void startDownload(final VideoAdData data) {
        // Only one download runs at a time; downloadNext takes an item off pendingDownloads only
        // when none is active.
        if (currentDownload != null || data == null) {
            return;
        }
        // Marked DOWNLOADING before the request, so prepareReadyAds skips it.
        currentDownload = data;
        data.setResStatus(VideoAdData.VideoAdResStatus.DOWNLOADING);

        final long start_time = SystemClock.elapsedRealtime();

        DiskUrlDownloader.getInstance().download(data.videoUrl, new DownloadListener() {
            @Override
            public void onProgress(String url, int progress) {

            }

            @Override
            public void onComplete(String url, String filePath, int size) {
                // Clearing currentDownload lets the next downloadNext call start another item.
                currentDownload = null;
                data.setResourceUrl(filePath);
                data.setResStatus(VideoAdData.VideoAdResStatus.READY);
                onAdReady(data);
                VideoStatsReporter.reportVideoEnd(SystemClock.elapsedRealtime() - start_time,
                        data.pid, data.id, size);
            }

            @Override
            public void onError(Object reason) {
                VideoAdManager.logDebug(TAG, "download error : " + reason);
                // The failed ad goes back to the end of the queue with status ERROR, and a reload
                // is scheduled in 20 seconds.
                pendingDownloads.add(data);
                currentDownload = null;
                data.setResStatus(VideoAdData.VideoAdResStatus.ERROR);
                onNoAdsLoaded();
            }
        });
    }

    private boolean shouldDownloadNow() {
        // Downloading is allowed when config.requiresConnect returns false for this channel, or
        // when NetworkUtils reports network type 1.
        return !config.requiresConnect("download") || NetworkUtils.getNetworkType(mContext) == 1;
    }
}
