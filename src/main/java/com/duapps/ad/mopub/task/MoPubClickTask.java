/*
 * Copies an ad's unit id, click tracker and creation time into ClickData when constructed, then
 * passes it to ClickReporter when run.
 */
package com.duapps.ad.mopub.task;

import android.content.Context;

import com.duapps.ad.mopub.model.ClickData;
import com.duapps.ad.mopub.model.MPData;
import com.duapps.ad.mopub.report.ClickReporter;

public class MoPubClickTask implements Runnable {

    private Context mContext = null;
    private ClickData clickData = null;

    public MoPubClickTask(Context context, MPData mopubData) {
        // If either argument is null, both fields stay null and run() passes them on unchanged.
        if (mopubData == null || context == null) {
            return;
        }
        mContext = context;
        clickData = new ClickData();
        clickData.adUnitId = mopubData.adUnitId;
        clickData.clickUrl = mopubData.clickTracker;
        clickData.time = mopubData.createTime;
    }

    @Override
    public void run() {
        ClickReporter clickReporter = new ClickReporter(mContext);
        clickReporter.reportClick(clickData);
    }
}
