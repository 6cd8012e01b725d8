/*
 * Wraps one VideoAdData and its VideoConfig as a VideoAd of the "download" channel, playable once
 * the loader has marked the data READY.
 */
package com.duapps.ad.video.download;

import android.app.Activity;
import android.content.Intent;

import com.duapps.ad.video.VideoFullScreenActivity;
import com.duapps.ad.video.core.VideoAd;
import com.duapps.ad.video.core.VideoConfig;
import com.duapps.ad.video.core2.VideoAdManager;
import com.duapps.ad.video.entity.VideoAdData;
import com.duapps.ad.video.utils.DiskUrlDownloader;

import java.io.File;

public class DownloadedVideoAd implements VideoAd {
    private static final String TAG = DownloadedVideoAd.class.getSimpleName();

    private final VideoAdData videoData;
    private final VideoConfig adConfig;

    public DownloadedVideoAd(VideoAdData data, VideoConfig config) {
        videoData = data;
        adConfig = config;
    }

    @Override
    public String getChannel() {
        return "download";
    }

    @Override
    public boolean isValid() {
        return videoData != null && videoData.getResStatus() == VideoAdData.VideoAdResStatus.READY;
    }

    @Override
    public void show(Activity startActivity, int style) {
        // Looks the file up in the disk cache by resource URL, which the loader sets to the cached
        // or downloaded file path; when the file is gone, only a log line is written and no
        // activity starts.
        File videoFile = DiskUrlDownloader.getInstance().getCachedFile(videoData.getResourceUrl());
        if (videoFile != null && videoFile.exists()) {
            Intent intent = new Intent(startActivity, VideoFullScreenActivity.class);
            intent.putExtra("adData", videoData);
            // Forced watching is read from the config for this channel at show time.
            intent.putExtra("FORCE_WATCHING", adConfig.isForced(getChannel()));
            startActivity.startActivity(intent);
        } else {
            VideoAdManager.logDebug(TAG, "video file not found");
        }
    }
}
