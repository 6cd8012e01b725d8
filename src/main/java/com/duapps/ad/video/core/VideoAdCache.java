/*
 * Holds loaded ads in one FIFO queue per channel and tells the manager's event handler, with
 * message 256, when ads are available. add is fed by channel events; pollAd and peekAd search the
 * given channels in list order, so that order sets which channel is preferred. notifyIfAvailable
 * also asks empty channels to load.
 */
package com.duapps.ad.video.core;

import android.os.Handler;

import com.duapps.ad.video.core2.VideoAdManager;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VideoAdCache {
    private final Map<String, LinkedList<VideoAd>> channelQueues = new ConcurrentHashMap();
    private final Handler handler;
    /**
     * running total of queued ads, raised on add and lowered on poll.
     */
    private int count;

    public VideoAdCache(Handler handler2) {
        this.handler = handler2;
    }

    public void add(VideoAd ad) {
        if (ad != null) {
            VideoAdManager.logDebug("VideoAdCache", "new add arrive in VideoAdCache, channel: " + ad.getChannel());
            String channel = ad.getChannel();
            LinkedList<VideoAd> queue = this.channelQueues.get(channel);
            if (queue == null) {
                queue = new LinkedList<>();
                this.channelQueues.put(channel, queue);
            }
            queue.add(ad);
            this.count++;
            // only while the total is at most two does an add trigger a 256 notice; later adds
            // stay silent until a notify method runs.
            if (this.count <= 2) {
                notifyAvailable(ad.getChannel());
            }
        }
    }

    private void notifyAvailable(String channel) {
        // removing a pending 256 first collapses a burst of notices into one.
        this.handler.removeMessages(256);
        this.handler.obtainMessage(256, new ChannelMessage(channel)).sendToTarget();
    }

    /**
     * returns and removes the head of the first non-empty queue in list order, or null when every
     * listed queue is empty or absent.
     */
    public VideoAd pollAd(List<String> list) {
        synchronized (this.channelQueues) {
            for (String channel : list) {
                LinkedList queue = (LinkedList) this.channelQueues.get(channel);
                if (queue != null && queue.size() > 0) {
                    this.count--;
                    return (VideoAd) queue.poll();
                }
            }

            return null;
        }
    }

    /**
     * same lookup as pollAd but leaves the ad queued and the count unchanged.
     */
    public VideoAd peekAd(List<String> list) {
        for (String channel : list) {
            LinkedList queue = (LinkedList) this.channelQueues.get(channel);
            if (queue != null && queue.size() > 0) {
                return (VideoAd) queue.peek();
            }
        }
        return null;
    }

    /**
     * walks channels in order: each empty one met before the first with ads is asked to load, and
     * the scan stops there. Example: [a, b] with a empty and b holding one ad loads a, notifies b
     * and returns true.
     */
    boolean notifyIfAvailable(List<String> channels) {
        for (String channel : channels) {
            LinkedList<VideoAd> queue = (LinkedList) this.channelQueues.get(channel);
            if (queue == null || queue.size() <= 0) {
                VideoChannelManager.getInstance().loadChannel(channel);
            } else {
                notifyAvailable(channel);
                return true;
            }
        }
        return false;
    }

    /**
     * ConcurrentHashMap iteration order is unspecified, so which non-empty channel gets the notice
     * is not fixed.
     */
    boolean notifyAnyAvailable() {
        for (Map.Entry<String, LinkedList<VideoAd>> entry : this.channelQueues.entrySet()) {
            LinkedList value = entry.getValue();
            if (value != null && value.size() > 0) {
                notifyAvailable(entry.getKey());
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // debug summary listing each channel with its queue size, then the running total.
        String text = "VideoAdCache : [";
        for (Map.Entry<String, LinkedList<VideoAd>> entry : this.channelQueues.entrySet()) {
            text = text + entry.getKey();
            if (entry.getValue() == null) {
                text = text + " -> null";
            } else {
                text = text + " -> size:" + entry.getValue().size();
            }
            text = text + "\t";
        }
        return text + " ,totalCount: " + this.count + " ]";
    }
}
