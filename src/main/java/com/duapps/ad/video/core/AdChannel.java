/*
 * Abstract base for one video ad source. Subclasses implement init, load, pause, resume and
 * refresh, while the base holds the channel name, priority index, start time and state flags.
 * Events are reported by posting ChannelMessage objects to the shared VideoChannelManager event
 * handler.
 */
package com.duapps.ad.video.core;

import android.content.Context;
import android.os.Handler;

public abstract class AdChannel<T extends VideoAd> {
    /**
     * starts as the empty config, so reads before initChannel never see null.
     */
    public VideoConfig config = VideoConfig.createEmpty();
    protected final Context mContext;
    public int mPriority;
    private final String mChannel;
    private final long timeout;
    protected boolean initialized = false;
    public long startTime;
    protected boolean paused = false;

    public abstract void initChannel(Context context, VideoConfig videoConfig);

    public abstract void loadAd(Context context, int i);

    public abstract void pause(Context context);

    public abstract void refresh();

    public abstract void resume(Context context);

    public AdChannel(Context context, long timeout2, String channel) {
        // keeps the application context rather than whatever context was passed in, such as an
        // Activity.
        this.mContext = context.getApplicationContext();
        this.timeout = timeout2;
        this.mChannel = channel;
    }

    public String getChannel() {
        return this.mChannel;
    }

    public Handler getHandler2() {
        return VideoChannelManager.getInstance().getHandler();
    }

    protected void sendMessage(int msg, Object obj) {
        Handler handler = getHandler2();
        // nothing is sent while the manager has no handler.
        if (handler != null) {
            // the channel name travels with every message so the manager can route it to that
            // channel's listeners; data is attached only when non-null.
            handler.obtainMessage(msg, obj != null ? new ChannelMessage(getChannel(), obj) : new ChannelMessage(getChannel())).sendToTarget();
        }
    }

    public boolean isInitialized() {
        return this.initialized;
    }
}
