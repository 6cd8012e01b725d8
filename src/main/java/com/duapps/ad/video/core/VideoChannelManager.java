/*
 * Process-wide hub for video channels: it owns the channel objects, their listeners, their
 * priority values and the ad cache. Channels post events (1 start, 2 end, 3 ad loaded, 4 error,
 * 256 ads available) to mHandler on a background thread, where handleMessage fans them out to the
 * listeners registered for that channel and feeds loaded ads into the cache. Refresh requests,
 * message 11, run on a second background thread. init must run first so mContext is set before
 * channels are created or configured.
 */
package com.duapps.ad.video.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.duapps.ad.AdError;
import com.duapps.ad.video.AdResult;
import com.duapps.ad.video.core2.VideoAdListener;
import com.duapps.ad.video.core2.VideoAdManager;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class VideoChannelManager extends Observable implements Handler.Callback {
    private static VideoChannelManager instance;
    /**
     * channel whose ad is playing; set on start, cleared on end, read by isPlaying.
     */
    public String curChannel;
    private Context mContext;
    /**
     * per-channel value read by loadChannel and passed to loadAd; a missing entry reads as -1.
     */
    private final Map<String, Integer> priorities = new ConcurrentHashMap();


    /**
     * created channels by name, filled only by createChannels.
     */
    Map<String, AdChannel<VideoAd>> channels = new ConcurrentHashMap();
    /**
     * a controller registers one listener under each of its channels, so an event reaches it
     * through whichever channel sent it.
     */
    private Map<String, List<VideoAdListener>> listeners = new ConcurrentHashMap();
    /**
     * serves message 11 on its own thread through callback.
     */
    final Handler refreshHandler;
    private final VideoAdCache cache;
    private final Handler mHandler;
    private Handler.Callback callback = new Handler.Callback() {
        private final VideoChannelManager manager = VideoChannelManager.this;

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    // collapses other pending refreshes into this one.
                    this.manager.refreshHandler.removeMessages(11);
                    ChannelMessage obj = (ChannelMessage) msg.obj;
                    // data is the channel list and type is the ad type; each created channel is
                    // refreshed and its priority value set to that type.
                    for (String str : (List<String>) obj.getData()) {
                        AdChannel channel = (AdChannel) this.manager.channels.get(str);
                        if (channel != null) {
                            channel.refresh();
                            this.manager.setPriority(str, obj.getType());
                        }
                    }
                    break;
            }
            // returning false lets the handler's own handleMessage run as well.
            return false;
        }
    };

    private VideoChannelManager() {
        HandlerThread handlerThread = new HandlerThread("vcMgr", Process.THREAD_PRIORITY_BACKGROUND);
        HandlerThread handlerThread2 = new HandlerThread("vcMgr", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        handlerThread2.start();
        this.mHandler = new Handler(handlerThread.getLooper(), this);
        // the cache posts its 256 notices to the event handler, so they come back through
        // handleMessage here.
        this.cache = new VideoAdCache(this.mHandler);
        this.refreshHandler = new Handler(handlerThread2.getLooper(), this.callback);
    }

    /**
     * creates the single instance on first call, under a class lock.
     */
    public static VideoChannelManager getInstance() {
        if (instance == null) {
            synchronized (VideoChannelManager.class) {
                if (instance == null) {
                    instance = new VideoChannelManager();
                }
            }
        }
        return instance;
    }

    Handler getHandler() {
        return this.mHandler;
    }

    /**
     * keeps the first application context; later calls change nothing.
     */
    public void init(Context context) {
        if (this.mContext == null) {
            this.mContext = context.getApplicationContext();
        }
    }

    void addListener(int type, List<String> channels2, VideoAdListener listener) {
        for (String channel : channels2) {
            List<VideoAdListener> listenerList = this.listeners.get(channel);
            if (listenerList == null) {
                listenerList = new LinkedList<>();
                this.listeners.put(channel, listenerList);
            }
            listenerList.add(listener);
        }
    }

    public int getPriority(String channel) {
        Integer priority = (Integer) this.priorities.get(channel);
        // -1 for a channel with no stored value.
        return priority == null ? -1 : priority;
    }

    public void setPriority(String channel, int priority) {
        this.priorities.put(channel, priority);
    }

    @Override
    public boolean handleMessage(Message msg) {
        int i = msg.what;
        if (VideoAdManager.isDevMode()) {
            logMessage(msg);
        }
        // messages without a ChannelMessage are ignored, as are channels with no listeners,
        // including message 3, so a loaded ad is cached only when that channel has a listener.
        ChannelMessage channelMessage = (ChannelMessage) msg.obj;
        if (channelMessage == null) {
            return false;
        }
        String channel = channelMessage.getChannel();
        Object obj = channelMessage.getData();
        List<VideoAdListener> list = (List) this.listeners.get(channel);
        if (!(list == null || list.size() < 1)) {
            switch (i) {
                case 1:
                    // marks playback so 256 notices are held back until the ad ends.
                    this.curChannel = channel;
                    for (VideoAdListener adListener : list) {
                        if (adListener != null) {
                            adListener.onAdStart();
                        }
                    }
                    break;
                case 2:
                    this.curChannel = null;
                    AdResult adResult = (AdResult) obj;
                    for (VideoAdListener adListener2 : list) {
                        if (adListener2 != null) {
                            adListener2.onAdEnd(adResult);
                        }
                    }
                    // after an ad ends, a notice goes out for some channel still holding ads, so
                    // listeners can offer the next one.
                    this.cache.notifyAnyAvailable();
                    break;
                case 3:
                    VideoAd videoAd = (VideoAd) obj;
                    if (videoAd != null) {
                        this.cache.add(videoAd);
                        break;
                    }
                    break;
                case 4:
                    for (VideoAdListener listenerTmp : list) {
                        if (listenerTmp != null) {
                            listenerTmp.onAdError(AdError.NO_FILL);
                        }
                    }
                    break;
                case 256:
                    // while an ad plays the playable notice is dropped; case 2 sends a fresh one
                    // once playback ends.
                    if (!isPlaying()) {
                        for (VideoAdListener listenerTmp2 : list) {
                            if (listenerTmp2 != null) {
                                listenerTmp2.onAdPlayable();
                            }
                        }
                        break;

                    }
                    break;

            }
        }
        return false;
    }

    /**
     * debug only: names the message code and, for 256, appends the cache state.
     */
    private void logMessage(Message msg) {
        String channel;
        String msg_what = "";
        switch (msg.what) {
            case 1:
                channel = "AD_START";
                break;
            case 2:
                channel = "AD_END";
                break;
            case 3:
                channel = "AD_PLAYABLE";
                break;
            case 4:
                channel = "AD_ERROR";
                break;
            case 256:
                channel = "HAS_ADS";
                msg_what = this.cache.toString();
                break;
            default:
                channel = "";
                break;
        }
        channel = channel + " -> ";
        ChannelMessage channelMessage = (ChannelMessage) msg.obj;
        if (channelMessage != null) {
            channel = channel + channelMessage.getChannel();
            channel = channel + (channelMessage.getData() == null ? "" : " - data: " + channelMessage.getData().toString());
        }
        VideoAdManager.logDebug("VideoChannelManager", "New vcMgr msg : " + channel + "\n" + msg_what);
    }

    public boolean isPlaying() {
        return this.curChannel != null;
    }

    /**
     * gives the type's config to every created channel in the list, including ones already
     * initialized.
     */
    void loadConfigs(int type, List<String> list) {
        for (String str : list) {
            AdChannel adChannel = (AdChannel) this.channels.get(str);
            if (adChannel != null) {
                VideoConfig cfg = VideoConfig.loadConfig(this.mContext, type);
                if (cfg != null) {
                    adChannel.initChannel(this.mContext, cfg);
                }
            }
        }
    }

    /**
     * creates missing channels through ChannelFactory, then gives each channel that exists a
     * staggered startTime and a priority index by position. Names with no channel are skipped and
     * do not advance either value. Example: three created channels get startTimes 0, 2000 and
     * 4000, indexes 0, 1 and 2, and the method returns 6000. Returns 0 when context is unset or
     * names is null or empty.
     */
    long createChannels(List<String> names) {
        long result = 0;
        if (!(this.mContext == null || names == null || names.size() == 0 || this.channels == null)) {
            int i = 0;
            int elapsed = 0;
            for (String str : names) {
                VideoAdManager.logDebug("VideoChannelManager", "Create video channel:" + str + ",wt:" + 2000);
                AdChannel videoChannel = (AdChannel) this.channels.get(str);
                if (videoChannel == null) {
                    videoChannel = ChannelFactory.createChannel(str, this.mContext, 2000);
                    if (videoChannel != null) {
                        this.channels.put(str, videoChannel);
                    }
                }
                if (videoChannel != null) {
                    elapsed += 2000;
                    videoChannel.startTime = (long) (elapsed - 2000);
                    VideoAdManager.logDebug("VideoChannelManager", "channel:" + str + "startTime:" + videoChannel.startTime);
                    videoChannel.mPriority = i;
                    i++;
                }
            }
            result = (long) elapsed;
        }
        return result;
    }

    /**
     * both lookups walk the cache in the list's order.
     */
    public VideoAd pollAd(List<String> channels2) {
        return this.cache.pollAd(channels2);
    }

    public VideoAd peekAd(List<String> channels2) {
        return this.cache.peekAd(channels2);
    }

    private void resumeChannels(Context context, Set<String> set) {
        for (String str : set) {
            AdChannel adChannel = (AdChannel) this.channels.get(str);
            if (adChannel != null) {
                adChannel.resume(context);
            }
        }
    }

    /**
     * with no types given every created channel resumes; otherwise only the channels configured
     * for those types.
     */
    public void onResume(Context context, int... iArr) {
        if (iArr == null || iArr.length == 0) {
            for (Map.Entry<String, AdChannel<VideoAd>> value : this.channels.entrySet()) {
                AdChannel adChannel = (AdChannel) value.getValue();
                if (adChannel != null) {
                    adChannel.resume(context);
                }
            }
            return;
        }
        resumeChannels(context, channelsForTypes(iArr));
    }

    /**
     * a set, so a channel shared by several types is resumed or paused once.
     */
    private Set<String> channelsForTypes(int[] types) {
        Set<String> channels = new HashSet();
        for (int type : types) {
            channels.addAll(channelsForType(type));
        }
        return channels;
    }

    private List<String> channelsForType(int type) {
        return ChannelFactory.filterChannels(VideoAdManager.getDownloadList(this.mContext, type), this.mContext, type);
    }

    /**
     * same selection rules as onResume, calling pause instead.
     */
    public void onPause(Context context, int... iArr) {
        if (iArr == null || iArr.length == 0) {
            for (Map.Entry<String, AdChannel<VideoAd>> value : this.channels.entrySet()) {
                AdChannel adChannel = (AdChannel) value.getValue();
                if (adChannel != null) {
                    adChannel.pause(context);
                }
            }
            return;
        }
        pauseChannels(context, channelsForTypes(iArr));
    }

    private void pauseChannels(Context context, Set<String> channels2) {
        for (String str : channels2) {
            AdChannel adChannel = (AdChannel) this.channels.get(str);
            if (adChannel != null) {
                adChannel.pause(context);
            }
        }
    }

    /**
     * not read-only: empty channels are asked to load and the first channel with ads gets a 256
     * notice.
     */
    boolean hasAds(List<String> channels2, int type) {
        return this.cache.notifyIfAvailable(channels2);
    }

    public void requestRefresh(List<String> channels2, int type) {
        // the list and type go in a ChannelMessage built with the int constructor, so its channel
        // is null.
        this.refreshHandler.obtainMessage(11, new ChannelMessage(type, channels2)).sendToTarget();
    }

    /**
     * like loadConfigs, but channels already initialized are skipped.
     */
    void initChannels(List<String> channels2, int type) {
        for (String str : channels2) {
            AdChannel adChannel = (AdChannel) this.channels.get(str);
            if (adChannel != null && !adChannel.isInitialized()) {
                VideoConfig cfg = VideoConfig.loadConfig(this.mContext, type);
                if (cfg != null) {
                    adChannel.initChannel(this.mContext, cfg);
                }
            }
        }
    }

    public void loadChannel(String channel) {
        // the stored value, or -1, becomes loadAd's int argument.
        int p = getPriority(channel);
        // supported names without a created channel have no entry here
        AdChannel adChannel = (AdChannel) this.channels.get(channel);
        if (adChannel != null) {
            adChannel.loadAd(this.mContext, p);
        }
    }

    /**
     * writes the same value, the type, for every listed channel, overwriting earlier values.
     */
    public void setPriorities(List<String> channels2, int type) {
        for (String str : channels2) {
            this.priorities.put(str, type);
        }
    }
}
