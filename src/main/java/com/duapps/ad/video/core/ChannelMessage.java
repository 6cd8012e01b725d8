/*
 * Payload for handler messages: either a channel name with optional data, for ad events, or an
 * integer type with data, for refresh requests.
 */
package com.duapps.ad.video.core;

public class ChannelMessage {
    private String channel;
    private Object data;
    private int type;

    public ChannelMessage(String name, Object obj) {
        this.channel = name;
        this.data = obj;
    }

    /**
     * used for refresh requests; channel stays null here, while the other constructors leave type
     * at 0.
     */
    public ChannelMessage(int query, Object obj) {
        this.type = query;
        this.data = obj;
    }

    public ChannelMessage(String name) {
        this.channel = name;
    }

    public String getChannel() {
        return this.channel;
    }

    public Object getData() {
        return this.data;
    }

    public int getType() {
        return this.type;
    }
}
