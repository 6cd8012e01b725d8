/*
 * Per-ad-type front end. It builds the ordered channel list for one type, registers with the
 * singleton VideoChannelManager, and on load checks the cache, asking for a refresh when nothing
 * is ready. Events reach the caller through internalListener, which forwards to whatever listener
 * is set at that moment, so setListener may be called after construction.
 */
package com.duapps.ad.video.core;

import android.content.Context;

import com.duapps.ad.AdError;
import com.duapps.ad.video.AdResult;
import com.duapps.ad.video.core2.VideoAdListener;
import com.duapps.ad.video.core2.VideoAdManager;
import com.duapps.ad.video.core2.VideoStatsReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoAdController {

    private final Context mContext;
    private final int type;
    /**
     * order comes from the download list and decides which channel's cached ads are taken first.
     */
    private final List<String> channels = Collections.synchronizedList(new ArrayList<>());
    VideoAdListener listener;
    /**
     * registered with the manager under each channel; each callback is forwarded only if listener
     * is non-null when it fires.
     */
    private VideoAdListener internalListener = new VideoAdListener() {
        private final VideoAdController controller = VideoAdController.this;

        @Override
        public void onAdEnd(AdResult result) {
            if (controller.listener != null) {
                controller.listener.onAdEnd(result);
            }
        }

        @Override
        public void onAdStart() {
            if (controller.listener != null) {
                controller.listener.onAdStart();
            }
        }

        @Override
        public void onAdError(AdError error) {
            if (controller.listener != null) {
                controller.listener.onAdError(error);
            }
        }

        @Override
        public void onAdPlayable() {
            if (controller.listener != null) {
                controller.listener.onAdPlayable();
            }
        }
    };
    /**
     * true after an init that found no supported channel, so the next load runs init again.
     */
    private boolean needsInit = false;

    public VideoAdController(Context context, int type2) {
        this.mContext = context;
        this.type = type2;
        init();
    }

    private void init() {
        // retry is true only when the previous init also fell back.
        boolean retry = needsInit;
        channels.clear();
        List<String> list = VideoAdManager.getDownloadList(this.mContext, this.type);
        channels.addAll(ChannelFactory.filterChannels(list, this.mContext, this.type));//比较支持的渠道
        VideoAdManager.logDebug("FullScreenAdController", this.type + " priority is -> " + channels);
        VideoChannelManager.getInstance().init(this.mContext);//初始化创建Video渠道管理
        // stores the type as every listed channel's priority value.
        VideoChannelManager.getInstance().setPriorities(channels, this.type);
        if (channels.size() > 0) {
            needsInit = false;
        } else {
            // falls back to download alone; on a repeated fallback the method returns here, so
            // creation, listener and configs are set up only on the first fallback.
            channels.add("download");
            needsInit = true;
            if (retry) {
                return;
            }
        }
        VideoChannelManager.getInstance().createChannels(channels);        //创建
        VideoChannelManager.getInstance().addListener(this.type, channels, internalListener);//添加对应监听器
        VideoChannelManager.getInstance().loadConfigs(this.type, channels);
    }

    public void load() {
        if (this.needsInit) {
            init();
        }
        VideoChannelManager instance = VideoChannelManager.getInstance();
        for (String channel : this.channels) {
            // resets each channel's priority value to this type before loading.
            instance.setPriority(channel, this.type);
        }
        // only channels not yet initialized get a config here.
        instance.initChannels(this.channels, this.type);
        // hasAds also makes empty channels load and sends a 256 notice for the first channel with
        // ads.
        if (!instance.hasAds(this.channels, this.type)) {
            VideoAdManager.logDebug("FullScreenAdController", "no valid ads, need refresh");
            instance.requestRefresh(this.channels, this.type);
            // FAIL is reported when no cached ad exists yet, SUCC otherwise.
            VideoStatsReporter.reportGroup(this.mContext, null, "FAIL", this.type);
        }else {
            VideoStatsReporter.reportGroup(this.mContext, null, "SUCC", this.type);

        }
    }

    public void setListener(VideoAdListener listener2) {
        this.listener = listener2;

    }

    /**
     * removes the first cached ad in channel order, or null.
     */
    public VideoAd pollAd() {
        return VideoChannelManager.getInstance().pollAd(this.channels);
    }

    public VideoAd peekAd() {
        return VideoChannelManager.getInstance().peekAd(this.channels);
    }
}
