/*
 * Maps channel names to channel objects and trims a configured name list down to the known names.
 */
package com.duapps.ad.video.core;

import android.content.Context;

import com.duapps.ad.video.core2.VideoAdManager;
import com.duapps.ad.video.download.VideoAdLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChannelFactory {
    public static final String[] CHANNEL_NAMES = {"vungle", "unity", "download"};


    public static AdChannel<VideoAd> createChannel(String name, Context context, long timeout) {
        VideoAdLoader videoAdLoader = null;
        // only "download" yields a channel; "vungle", "unity" and unknown names are logged and
        // give null, so callers must check the result.
        if ("download".equals(name)) {
            videoAdLoader = new VideoAdLoader(context, timeout);
        } else {
            VideoAdManager.logDebug("VideoChannelFactory", "Unsupport error video channel:" + name);
        }
        return videoAdLoader;
    }

    /**
     * keeps input order and duplicates and drops names not in CHANNEL_NAMES. Example: [unity,
     * admob, download] gives [unity, download].
     */
    public static List<String> filterChannels(List<String> names, Context context, int type) {
        List<String> list = new ArrayList(CHANNEL_NAMES.length);
        List asList = Arrays.asList(CHANNEL_NAMES);
        for (int i = 0; i < names.size(); i++) {
            String str = names.get(i);
            if (asList.contains(str)) {
                list.add(str);
            }
        }
        return list;
    }
}
