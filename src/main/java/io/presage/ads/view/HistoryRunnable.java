/*
 * Task that adds one entry to the ad_history table of the view's history store, carrying the event
 * and the JSON payload as a string. Before writing, it prepares the SDK storage with the SDK
 * context.
 */
package io.presage.ads.view;

import events.AdEvent;

import io.presage.core.SdkContext;

import org.json.JSONObject;

class HistoryRunnable implements Runnable {


    final AdViewBase adView;


    final AdEvent event;


    final JSONObject json;

    HistoryRunnable(AdViewBase adView, AdEvent event, JSONObject json) {
        this.adView = adView;
        this.event = event;
        this.json = json;
    }

    public void run() {
        SdkContext.getInstance().getStorage().prepare(SdkContext.getInstance().getContext());
        this.adView.getHistory().addEntry(this.adView.getHistory().getTable("ad_history"), this.event, 1, this.json.toString(), null, null);
    }
}
