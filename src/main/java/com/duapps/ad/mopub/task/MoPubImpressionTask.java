/*
 * Copies an ad's unit id, click tracker, impression trackers and creation time into ImpressionData
 * when constructed, then passes it to ImpressionReporter when run.
 */
package com.duapps.ad.mopub.task;

import android.content.Context;

import com.duapps.ad.mopub.model.ImpressionData;
import com.duapps.ad.mopub.model.MPData;
import com.duapps.ad.mopub.report.ImpressionReporter;

public class MoPubImpressionTask implements Runnable {

    private Context mContext = null;
    private ImpressionData impressionData = null;

    public MoPubImpressionTask(Context context, MPData mopubData) {
        // If either argument is null, both fields stay null and run() passes them on unchanged.
        if (mopubData == null || context == null) {
            return;
        }
        mContext = context;
        impressionData = new ImpressionData();
        impressionData.adUnitId = mopubData.adUnitId;
        impressionData.clickTracker = mopubData.clickTracker;
        impressionData.impressionUrls = mopubData.impressionTrackers;
        impressionData.time = mopubData.createTime;
    }

    @Override
    public void run() {
        ImpressionReporter reporter = new ImpressionReporter(mContext);
        reporter.reportImpression(impressionData);
    }
}
